package com.cynoria.ui.server

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Top-level lambdas are created once and shared by every caller; null contentDescription hides the
 * icon from screen readers.
 */
private val stopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Stop, null, modifier = Modifier.size(16.dp))
}

private val startIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.PlayArrow, null, modifier = Modifier.size(16.dp))
}
