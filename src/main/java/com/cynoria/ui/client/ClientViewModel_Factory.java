/*
 * Builds ClientViewModel objects for Dagger from three providers: the connection-profile
 * repository, the FTP client repository and the connect use case. get() resolves every provider on
 * each call and routes the values through newInstance. Each call therefore yields a new view model
 * that shares whatever the providers themselves share.
 */
package com.cynoria.ui.client;

import com.cynoria.data.repository.ConnectionProfileRepository;
import com.cynoria.data.repository.FtpClientRepository;
import com.cynoria.domain.usecase.ConnectClientUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientViewModel_Factory implements Factory<ClientViewModel> {
  private final Provider<ConnectionProfileRepository> profileRepoProvider;

  private final Provider<FtpClientRepository> clientRepoProvider;

  private final Provider<ConnectClientUseCase> connectUseCaseProvider;

  public ClientViewModel_Factory(Provider<ConnectionProfileRepository> profileRepoProvider,
      Provider<FtpClientRepository> clientRepoProvider,
      Provider<ConnectClientUseCase> connectUseCaseProvider) {
    this.profileRepoProvider = profileRepoProvider;
    this.clientRepoProvider = clientRepoProvider;
    this.connectUseCaseProvider = connectUseCaseProvider;
  }

  @Override
  public ClientViewModel get() {
    // Arguments are resolved eagerly, in the same order as the ClientViewModel constructor
    // parameters. Reordering the providers without reordering these calls would pass the wrong
    // dependency.
    return newInstance(profileRepoProvider.get(), clientRepoProvider.get(), connectUseCaseProvider.get());
  }

  /**
   * Returns a new factory on each call; unlike the key-set factories it holds provider state, so
   * there is no shared instance.
   */
  public static ClientViewModel_Factory create(
      Provider<ConnectionProfileRepository> profileRepoProvider,
      Provider<FtpClientRepository> clientRepoProvider,
      Provider<ConnectClientUseCase> connectUseCaseProvider) {
    return new ClientViewModel_Factory(profileRepoProvider, clientRepoProvider, connectUseCaseProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the view model without going
   * through providers.
   */
  public static ClientViewModel newInstance(ConnectionProfileRepository profileRepo,
      FtpClientRepository clientRepo, ConnectClientUseCase connectUseCase) {
    return new ClientViewModel(profileRepo, clientRepo, connectUseCase);
  }
}
