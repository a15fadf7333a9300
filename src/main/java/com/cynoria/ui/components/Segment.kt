/*
 * Pairs a label string with a path string, visible only in this file.
 */
package com.cynoria.ui.components

private data class Segment(val label: String, val path: String)
