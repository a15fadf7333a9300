/*
 * Injects MainActivity's settings store. injectMembers fetches a SettingsStore from its provider
 * on each call and hands it to the static injectSettingsStore, which writes the activity's field
 * directly, so that field must stay visible within this package.
 */
package com.cynoria;

import com.cynoria.data.local.SettingsStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsStore> settingsStoreProvider;

  public MainActivity_MembersInjector(Provider<SettingsStore> settingsStoreProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<SettingsStore> settingsStoreProvider) {
    return new MainActivity_MembersInjector(settingsStoreProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsStore(instance, settingsStoreProvider.get());
  }

  public static void injectSettingsStore(MainActivity instance, SettingsStore settingsStore) {
    instance.settingsStore = settingsStore;
  }
}
