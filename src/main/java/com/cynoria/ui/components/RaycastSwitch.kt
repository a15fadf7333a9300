/*
 * Wraps the Material3 Switch in the app's theme colors: a white thumb on the green accent track
 * when on, and tertiary text and border colors when off. The checked state stays with the caller
 * through checked and onCheckedChange.
 */
package com.cynoria.ui.components

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.cynoria.ui.theme.LocalRaycastColors

@Composable
fun RaycastSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalRaycastColors.current
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = colors.accentGreen,
            uncheckedThumbColor = colors.textTertiary,
            uncheckedTrackColor = colors.borderDefault,
        ),
    )
}
