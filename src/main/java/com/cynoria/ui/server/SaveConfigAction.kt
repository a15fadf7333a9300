/*
 * Returns a save action that builds a new ServerConfig from the screen's per-field states, hands
 * it to onSave and then shows a long toast. The toast asks the user to restart the server only if
 * it was running when the action fired.
 */
package com.cynoria.ui.server

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.cynoria.data.repository.ServerStatus
import com.cynoria.domain.model.ServerConfig

/**
 * Starts from state.config through copy, so any field not set here keeps its saved value. If the
 * port or passive range text does not parse as Int, for example when it is empty or its digits
 * exceed Int range, the current config value is kept. The Float sliders are truncated by toInt, so
 * 7.9 connections becomes 7.
 */
internal fun SaveConfigAction(
    state: ServerScreenState,
    onSave: (ServerConfig) -> Unit,
    context: Context,
    portState: MutableState<String>,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
    rootUriState: MutableState<String>,
    rootPathState: MutableState<String>,
    pasvStartState: MutableState<String>,
    pasvEndState: MutableState<String>,
    maxConnState: MutableState<Float>,
    chunkCountState: MutableState<Float>,
    ftpsState: MutableState<Boolean>,
    anonState: MutableState<Boolean>,
): () -> Unit = {
    val cfg = state.config
    val newConfig = cfg.copy(
        port            = readConfigPort(portState).toIntOrNull() ?: cfg.port,
        username        = readConfigUsername(usernameState),
        password        = readConfigPassword(passwordState),
        rootUri         = readConfigRootUri(rootUriState),
        rootPath        = readConfigRootPath(rootPathState),
        pasvPortStart   = readConfigPasvStart(pasvStartState).toIntOrNull() ?: cfg.pasvPortStart,
        pasvPortEnd     = readConfigPasvEnd(pasvEndState).toIntOrNull() ?: cfg.pasvPortEnd,
        maxConnections  = readConfigMaxConn(maxConnState).toInt(),
        anonymous       = readConfigAnon(anonState),
        chunkCount      = readConfigChunkCount(chunkCountState).toInt(),
        ftps            = readConfigFtps(ftpsState),
    )
    onSave(newConfig)
    val msg = if (state.status == ServerStatus.RUNNING)
        "Configuration saved. Restart the server to apply."
    else "Configuration saved."
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
}
