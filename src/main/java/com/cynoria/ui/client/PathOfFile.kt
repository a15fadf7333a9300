/*
 * Key selector that identifies a remote file by its path.
 */
package com.cynoria.ui.client

import com.cynoria.domain.model.RemoteFile

internal val PathOfFile: (RemoteFile) -> Any = { it.path }
