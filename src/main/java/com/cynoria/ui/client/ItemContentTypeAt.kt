/*
 * Maps a list index to the content type of that item.
 */
package com.cynoria.ui.client

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
