/*
 * Key selector that returns null for every item, whatever is given.
 */
package com.cynoria.ui.client

internal val DefaultItemKey: (Any?) -> Any? = { null }
