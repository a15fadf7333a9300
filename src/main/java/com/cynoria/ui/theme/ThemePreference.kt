/*
 * Three theme choices; their declaration order fixes their ordinals at 0, 1 and 2.
 */
package com.cynoria.ui.theme

enum class ThemePreference { SYSTEM, LIGHT, DARK }
