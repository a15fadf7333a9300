/*
 * Maps a list index to the key of the item at that index.
 */
package com.cynoria.ui.client

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
