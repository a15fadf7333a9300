/*
 * Registers TransferQueueViewModel with Hilt's view-model map. BindsModule maps the class to
 * ViewModel under its class key. KeyModule adds that same key to the key set Hilt checks before it
 * will supply the view model.
 */
package com.cynoria.ui.transfers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TransferQueueViewModel_HiltModules {
  private TransferQueueViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(TransferQueueViewModel.class)
    public abstract ViewModel binds(TransferQueueViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(TransferQueueViewModel.class)
    public static boolean provide() {
      // Only the class key matters; the value is always true.
      return true;
    }
  }
}
