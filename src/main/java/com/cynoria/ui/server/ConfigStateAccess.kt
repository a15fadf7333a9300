/*
 * Each pair reads or sets one MutableState held by ConfigForm in ServerScreen, so a read during
 * composition subscribes the caller and a write triggers recomposition. Port, passive range,
 * credentials and root folder are held as strings, so a field can hold partial input. Max
 * connections and chunk count are floats to match Slider, and FTPS and anonymous login are
 * booleans. No value is checked or converted here.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

// Read and write access to the config form's states, one pair per field.

internal fun readConfigPort(state: MutableState<String>): String = state.value

internal fun writeConfigPort(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigUsername(state: MutableState<String>): String = state.value

internal fun writeConfigUsername(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigPassword(state: MutableState<String>): String = state.value

internal fun writeConfigPassword(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigRootUri(state: MutableState<String>): String = state.value

/**
 * ConfigForm's folder picker writes this together with writeConfigRootPath.
 */
internal fun writeConfigRootUri(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigRootPath(state: MutableState<String>): String = state.value

internal fun writeConfigRootPath(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigPasvStart(state: MutableState<String>): String = state.value

internal fun writeConfigPasvStart(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun readConfigPasvEnd(state: MutableState<String>): String = state.value

internal fun writeConfigPasvEnd(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * A Slider without steps yields any float in its range. ConfigForm shows it with toInt, which
 * truncates, so 3.7 shows as 3.
 */
internal fun readConfigMaxConn(state: MutableState<Float>): Float = state.value

internal fun writeConfigMaxConn(state: MutableState<Float>, value: Float) {
    state.value = value
}

internal fun readConfigChunkCount(state: MutableState<Float>): Float = state.value

internal fun writeConfigChunkCount(state: MutableState<Float>, value: Float) {
    state.value = value
}

internal fun readConfigFtps(state: MutableState<Boolean>): Boolean = state.value

internal fun writeConfigFtps(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readConfigAnon(state: MutableState<Boolean>): Boolean = state.value

internal fun writeConfigAnon(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
