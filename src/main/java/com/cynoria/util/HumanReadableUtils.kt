/*
 * Formats sizes, speeds and durations as short strings.
 */
package com.cynoria.util

import java.util.Locale

/** Byte counts, speeds and durations as short text for the screens. */
object HumanReadableUtils {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * Divides by 1024 up to TB and shows one decimal in US format. 1536 gives 1.5 KB, 1023 stays
     * 1023 B, and negatives show 0 B.
     */
    fun bytes(bytes: Long): String {
        var value = bytes.coerceAtLeast(0).toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${bytes.coerceAtLeast(0)} B" else String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    fun bytesPerSecond(bytesPerSecond: Long): String = "${bytes(bytesPerSecond)}/s"

    /**
     * Counts whole seconds only, and seconds are dropped above an hour, so 3 725 000 ms gives 1h
     * 2m.
     */
    fun durationMillis(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        return when {
            seconds >= 3600 -> "${seconds / 3600}h ${seconds % 3600 / 60}m"
            seconds >= 60 -> "${seconds / 60}m ${seconds % 60}s"
            else -> "${seconds}s"
        }
    }
}
