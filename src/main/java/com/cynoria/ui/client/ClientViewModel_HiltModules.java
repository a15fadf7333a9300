/*
 * Registers ClientViewModel with Hilt's view-model map. BindsModule exposes it as a ViewModel
 * under its class key. KeyModule adds the same class key to the key set Hilt checks to decide
 * which view models it can supply.
 */
package com.cynoria.ui.client;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ClientViewModel_HiltModules {
  private ClientViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ClientViewModel.class)
    public abstract ViewModel binds(ClientViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ClientViewModel.class)
    public static boolean provide() {
      // Only the class key carries meaning; the value is always true.
      return true;
    }
  }
}
