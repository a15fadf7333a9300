/*
 * Holds reusable composable lambdas that draw small filled Material edit and delete glyphs at a
 * fixed 14 dp, ready to be passed wherever a no-argument composable is expected.
 */
package com.cynoria.ui.client

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ClientScreenIcons {

    /**
     * Stored as a val, so one lambda instance is shared by every caller; the null content
     * description leaves screen readers without a label for it.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }

    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }
}
