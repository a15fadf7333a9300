/*
 * Picks the light or dark palette from the theme preference and exposes it twice: raw through
 * LocalRaycastColors and converted for Material3, so custom and Material components draw from the
 * same colors.
 */
package com.cynoria.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/** Applies the palette that [preference] picks to [LocalRaycastColors] and to Material3. */
@Composable
fun CynoRiaTheme(preference: ThemePreference, content: @Composable () -> Unit) {
    val dark = when (preference) {
        ThemePreference.SYSTEM -> isSystemInDarkTheme()
        ThemePreference.LIGHT -> false
        ThemePreference.DARK -> true
    }
    val palette = if (dark) RaycastDarkColors else RaycastLightColors
    CompositionLocalProvider(LocalRaycastColors provides palette) {
        MaterialTheme(colorScheme = palette.toMaterial3Scheme(), content = content)
    }
}
