/*
 * Wraps the constant true from TransferQueueViewModel_HiltModules.KeyModule as a Dagger factory.
 * create() hands back one shared instance, held in a nested class that the JVM initialises on
 * first access.
 */
package com.cynoria.ui.transfers;

import dagger.internal.Factory;

public final class TransferQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive to satisfy Factory<Boolean>.
    return provide();
  }

  public static TransferQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TransferQueueViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TransferQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TransferQueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
