/*
 * Registers ServerViewModel with Hilt's view-model map. BindsModule maps the class to ViewModel.
 * KeyModule puts the same class key into the key set Hilt uses to know the view model can be
 * created.
 */
package com.cynoria.ui.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerViewModel_HiltModules {
  private ServerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ServerViewModel.class)
    public abstract ViewModel binds(ServerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ServerViewModel.class)
    public static boolean provide() {
      // The key is what Hilt reads; the value is a constant true.
      return true;
    }
  }
}
