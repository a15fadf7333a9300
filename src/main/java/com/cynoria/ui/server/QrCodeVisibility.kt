/*
 * Shows the QR code card inside an animated visibility block, built from a screen state snapshot
 * fixed at construction.
 */
package com.cynoria.ui.server

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import com.cynoria.ui.components.QrCodeCard

internal class QrCodeVisibility(private val state: ServerScreenState) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        QrCodeCard(
            connectText = "ftp://${state.config.username}@${state.lanIp}:${state.config.port}",
            passwordMaskText = "ftp://${state.config.username}:••••@${state.lanIp}:${state.config.port}",
        )
    }
}
