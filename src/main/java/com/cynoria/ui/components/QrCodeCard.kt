package com.cynoria.ui.components

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR code of [connectText] beside [passwordMaskText], the same address with the password hidden.
 */
@Composable
fun QrCodeCard(connectText: String, passwordMaskText: String) {
    val colors = LocalRaycastColors.current
    val bitmap = remember(connectText) { qrBitmap(connectText) }
    RaycastCard {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
        ) {
            // FilterQuality.None keeps the scaled-up modules sharp instead of blurring their edges.
            Image(
                bitmap.asImageBitmap(),
                contentDescription = "QR code",
                filterQuality = FilterQuality.None,
                modifier = Modifier.size(140.dp).testTag("qr"),
            )
            Text(passwordMaskText, style = RaycastType.metaMono, color = colors.textSecondary)
        }
    }
}

/**
 * One pixel per module. Width and height 0 let the writer pick the size, keeping its default quiet
 * zone.
 */
internal fun qrBitmap(text: String): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    val width = matrix.width
    val height = matrix.height
    val pixels = IntArray(width * height) { i ->
        if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
