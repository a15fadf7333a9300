/*
 * Uses the item index itself as the lazy-list item key.
 */
package com.cynoria.ui.client

internal val IndexAsKey: (Int) -> Any = { it }
