package com.cynoria.ui.components

/** The looks of [RaycastButton]. */
enum class RaycastButtonStyle { Primary, Secondary, Destructive, Ghost }
