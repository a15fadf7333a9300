/*
 * Switches tabs by their labels and checks a landmark text on each. It then taps the theme button,
 * whose content description carries the current theme, and checks that the new choice still shows
 * after the activity is recreated. That can only pass if the choice is stored outside the
 * activity.
 */
package com.cynoria

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun tabsSwitchAndThemeChoiceSurvivesANewActivity() {
        TestHost.registerApp()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Stopped").assertExists()
        compose.onNodeWithText("Client").performClick()
        compose.onNodeWithText("Add profile").assertExists()
        compose.onNodeWithText("Transfers").performClick()
        compose.onNodeWithText("No transfers yet").assertExists()

        compose.onNodeWithText("Server").performClick()
        // One tap moves the theme from SYSTEM to DARK.
        compose.onNodeWithContentDescription("Theme: SYSTEM").performClick()
        compose.onNodeWithContentDescription("Theme: DARK").assertExists()

        scenario.recreate()
        compose.onNodeWithContentDescription("Theme: DARK").assertExists()
    }
}
