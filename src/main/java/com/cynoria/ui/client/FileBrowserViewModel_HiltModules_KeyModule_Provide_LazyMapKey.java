package com.cynoria.ui.client;

import dagger.internal.KeepFieldType;

/**
 * Names the FileBrowserViewModel key of the KeyModule entry as a string, so the class loads only when the view model
 * map looks it up. The typed field keeps the class from being renamed away.
 */
public final class FileBrowserViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.cynoria.ui.client.FileBrowserViewModel";

  @KeepFieldType
  FileBrowserViewModel keepFieldType;
}
