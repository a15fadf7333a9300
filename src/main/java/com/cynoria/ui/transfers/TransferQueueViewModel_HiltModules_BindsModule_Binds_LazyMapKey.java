package com.cynoria.ui.transfers;

import dagger.internal.KeepFieldType;

/**
 * Names the TransferQueueViewModel key of the BindsModule entry as a string, so the class loads only when the view model
 * map looks it up. The typed field keeps the class from being renamed away.
 */
public final class TransferQueueViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cynoria.ui.transfers.TransferQueueViewModel";

  @KeepFieldType
  TransferQueueViewModel keepFieldType;
}
