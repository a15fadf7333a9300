/*
 * Defines a fixed dp spacing scale in which every step is a multiple of 4, running from xs at 4dp
 * to section at 48dp.
 */
package com.cynoria.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 간격 토큰 (dp).
 */
object RaycastSpacing {
    val xs:          Dp = 4.dp
    val sm:          Dp = 8.dp
    val md:          Dp = 12.dp
    val lg:          Dp = 16.dp
    val xl:          Dp = 24.dp
    val xxl:         Dp = 32.dp
    val section:     Dp = 48.dp
}
