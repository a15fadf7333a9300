package com.cynoria.ui.client;

import dagger.internal.KeepFieldType;

/**
 * Names the ClientViewModel key of the BindsModule entry as a string, so the class loads only when the view model
 * map looks it up. The typed field keeps the class from being renamed away.
 */
public final class ClientViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.cynoria.ui.client.ClientViewModel";

  @KeepFieldType
  ClientViewModel keepFieldType;
}
