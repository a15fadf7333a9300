package com.cynoria.ui.server;

import dagger.internal.KeepFieldType;

/**
 * Names the ServerViewModel key of the KeyModule entry as a string, so the class loads only when the view model
 * map looks it up. The typed field keeps the class from being renamed away.
 */
public final class ServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cynoria.ui.server.ServerViewModel";

  @KeepFieldType
  ServerViewModel keepFieldType;
}
