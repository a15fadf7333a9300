/*
 * Wraps the constant true from ServerViewModel_HiltModules.KeyModule as a Dagger factory. create()
 * returns a single shared instance from a nested holder class, built on first use.
 */
package com.cynoria.ui.server;

import dagger.internal.Factory;

public final class ServerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the result to fit Factory<Boolean>.
    return provide();
  }

  public static ServerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ServerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
