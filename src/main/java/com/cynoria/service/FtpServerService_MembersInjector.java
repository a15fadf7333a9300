/*
 * Fills an existing FtpServerService's repository and settings-store fields from Dagger providers.
 * injectMembers takes one value from each provider and passes it to the matching static setter.
 * Each setter writes the field directly, so it must stay visible from this package.
 */
package com.cynoria.service;

import com.cynoria.data.local.SettingsStore;
import com.cynoria.data.repository.FtpServerRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FtpServerService_MembersInjector implements MembersInjector<FtpServerService> {
  private final Provider<FtpServerRepository> serverRepositoryProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public FtpServerService_MembersInjector(
      Provider<FtpServerRepository> serverRepositoryProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  public static MembersInjector<FtpServerService> create(
      Provider<FtpServerRepository> serverRepositoryProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new FtpServerService_MembersInjector(serverRepositoryProvider, settingsStoreProvider);
  }

  @Override
  public void injectMembers(FtpServerService instance) {
    // The repository is assigned before the settings store, and each provider is asked once per
    // call. A scoped provider therefore hands over its shared instance, and an unscoped one a
    // fresh object.
    injectServerRepository(instance, serverRepositoryProvider.get());
    injectSettingsStore(instance, settingsStoreProvider.get());
  }

  /**
   * Static so that component code can inject a value it has already resolved without building this
   * injector.
   */
  public static void injectServerRepository(FtpServerService instance,
      FtpServerRepository serverRepository) {
    instance.serverRepository = serverRepository;
  }

  public static void injectSettingsStore(FtpServerService instance,
      SettingsStore settingsStore) {
    instance.settingsStore = settingsStore;
  }
}
