/*
 * Hands out the Boolean from FileBrowserViewModel_HiltModules.KeyModule.provide through one
 * shared, stateless factory whose get and static provide both call that method.
 */
package com.cynoria.ui.client;

import dagger.internal.Factory;

public final class FileBrowserViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FileBrowserViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FileBrowserViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE only when create first touches this holder class, so the single
   * instance is made lazily without locking.
   */
  private static final class InstanceHolder {
    private static final FileBrowserViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FileBrowserViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
