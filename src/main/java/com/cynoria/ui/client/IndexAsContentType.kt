/*
 * Uses the item index itself as the lazy-list content type.
 */
package com.cynoria.ui.client

internal val IndexAsContentType: (Int) -> Any = { it }
