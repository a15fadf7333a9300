/*
 * Returns a callback that passes each new Float value to writeConfigChunkCount with the given
 * state.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun ChunkCountChangeHandler(
    chunkCountState: MutableState<Float>,
): (Float) -> Unit = { writeConfigChunkCount(chunkCountState, it) }
