/*
 * Builds ServerViewModel objects for Dagger from an Android Context, the settings store, the FTP
 * server repository and a network interface selector. get() resolves each provider on every call
 * and passes the values to newInstance in constructor order. Every call yields a separate view
 * model, and what is shared between them depends on the providers' scopes.
 */
package com.cynoria.ui.server;

import android.content.Context;

import com.cynoria.data.local.SettingsStore;
import com.cynoria.data.repository.FtpServerRepository;
import com.cynoria.network.NetworkInterfaceSelector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerViewModel_Factory implements Factory<ServerViewModel> {
  /**
   * Which Context this yields is decided by the binding that feeds this provider, not by this
   * factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  private final Provider<FtpServerRepository> serverRepositoryProvider;

  private final Provider<NetworkInterfaceSelector> networkSelectorProvider;

  public ServerViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<FtpServerRepository> serverRepositoryProvider,
      Provider<NetworkInterfaceSelector> networkSelectorProvider) {
    this.contextProvider = contextProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.networkSelectorProvider = networkSelectorProvider;
  }

  @Override
  public ServerViewModel get() {
    // Order is context, settings store, server repository, network selector, matching the
    // constructor. Swapping the two providers of data types here would fail to compile, but a
    // matching-type mix-up would not.
    return newInstance(contextProvider.get(), settingsStoreProvider.get(), serverRepositoryProvider.get(), networkSelectorProvider.get());
  }

  public static ServerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<FtpServerRepository> serverRepositoryProvider,
      Provider<NetworkInterfaceSelector> networkSelectorProvider) {
    // Returns a new factory each time, since it holds the given providers.
    return new ServerViewModel_Factory(contextProvider, settingsStoreProvider, serverRepositoryProvider, networkSelectorProvider);
  }

  /**
   * Builds the view model directly when all four dependencies are already at hand.
   */
  public static ServerViewModel newInstance(Context context, SettingsStore settingsStore,
      FtpServerRepository serverRepository, NetworkInterfaceSelector networkSelector) {
    return new ServerViewModel(context, settingsStore, serverRepository, networkSelector);
  }
}
