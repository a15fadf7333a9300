package com.cynoria.ui.components

/**
 * States shown by [StatusPill].
 */

enum class StatusPillState {
    /**
     * Each constant needs a branch in StatusPill's exhaustive when.
     */
    Running,
    Stopped,
    Error,
    Info,
    Warning
}
