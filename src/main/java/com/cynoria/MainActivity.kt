/*
 * Activity that shows three tabs, the server, the client browser and the transfer queue, under the
 * theme read from SettingsStore. The theme is collected as Compose state, so a preference saved
 * through SettingsStore recomposes the whole content with the new theme. The selected tab index is
 * kept with rememberSaveable, so it survives activity recreation such as rotation.
 */
package com.cynoria

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.cynoria.data.local.SettingsStore
import com.cynoria.ui.client.ClientScreen
import com.cynoria.ui.server.ServerScreen
import com.cynoria.ui.theme.CynoRiaTheme
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.ThemePreference
import com.cynoria.ui.transfers.TransferQueueScreen
import javax.inject.Inject

class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var settingsStore: SettingsStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // settingsStore is already set here, because the base activity injects when the
            // context becomes available, and that happens inside super.onCreate.
            val theme by settingsStore.themePreference.collectAsState()
            CynoRiaTheme(theme) {
                var tab by rememberSaveable { mutableIntStateOf(0) }
                Column(Modifier.fillMaxSize().background(LocalRaycastColors.current.canvas).safeDrawingPadding()) {
                    TabRow(selectedTabIndex = tab) {
                        TABS.forEachIndexed { i, title ->
                            Tab(selected = tab == i, onClick = { tab = i }, text = { Text(title) })
                        }
                    }
                    Box(Modifier.fillMaxSize()) {
                        // Index 0 is Server and 1 is Client; any other value, in practice 2, shows
                        // the transfer queue, which matches the order of TABS.
                        when (tab) {
                            0 -> ServerScreen(theme, onToggleTheme = { settingsStore.setThemePreference(nextTheme(theme)) })
                            1 -> ClientScreen()
                            else -> TransferQueueScreen()
                        }
                    }
                }
            }
        }
    }

    private companion object {
        val TABS = listOf("Server", "Client", "Transfers")

        /**
         * Each toggle moves SYSTEM to DARK, DARK to LIGHT and LIGHT back to SYSTEM; for example,
         * three toggles starting from DARK end on DARK again.
         */
        fun nextTheme(current: ThemePreference) = when (current) {
            ThemePreference.SYSTEM -> ThemePreference.DARK
            ThemePreference.DARK -> ThemePreference.LIGHT
            ThemePreference.LIGHT -> ThemePreference.SYSTEM
        }
    }
}
