/*
 * Registers FileBrowserViewModel with Hilt's view-model map. BindsModule binds the class to
 * ViewModel under its class key. KeyModule enters the same key in the key set that tells Hilt this
 * view model is injectable.
 */
package com.cynoria.ui.client;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FileBrowserViewModel_HiltModules {
  private FileBrowserViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(FileBrowserViewModel.class)
    public abstract ViewModel binds(FileBrowserViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(FileBrowserViewModel.class)
    public static boolean provide() {
      // Only the presence of the class key matters; the value is always true.
      return true;
    }
  }
}
