package com.cynoria.ui.server

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Cleanup handle that detaches the [LifecycleEventObserver] from the owning
 * [LifecycleOwner] when the host composable leaves composition.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Without this the observer stays registered on the owner's lifecycle after the composable has
     * gone.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
