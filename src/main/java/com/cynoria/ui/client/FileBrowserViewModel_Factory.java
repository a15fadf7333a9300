/*
 * Builds FileBrowserViewModel objects for Dagger from four providers: list-directory, download and
 * upload use cases plus the FTP client repository. get() resolves all four on each call and hands
 * them to newInstance. A fresh view model comes back every time, while any sharing between view
 * models depends on each provider's scope.
 */
package com.cynoria.ui.client;

import com.cynoria.data.repository.FtpClientRepository;
import com.cynoria.domain.usecase.DownloadFileUseCase;
import com.cynoria.domain.usecase.ListDirectoryUseCase;
import com.cynoria.domain.usecase.UploadFileUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileBrowserViewModel_Factory implements Factory<FileBrowserViewModel> {
  private final Provider<ListDirectoryUseCase> listUseCaseProvider;

  private final Provider<DownloadFileUseCase> downloadUseCaseProvider;

  private final Provider<UploadFileUseCase> uploadUseCaseProvider;

  private final Provider<FtpClientRepository> clientRepoProvider;

  public FileBrowserViewModel_Factory(Provider<ListDirectoryUseCase> listUseCaseProvider,
      Provider<DownloadFileUseCase> downloadUseCaseProvider,
      Provider<UploadFileUseCase> uploadUseCaseProvider,
      Provider<FtpClientRepository> clientRepoProvider) {
    this.listUseCaseProvider = listUseCaseProvider;
    this.downloadUseCaseProvider = downloadUseCaseProvider;
    this.uploadUseCaseProvider = uploadUseCaseProvider;
    this.clientRepoProvider = clientRepoProvider;
  }

  @Override
  public FileBrowserViewModel get() {
    // The argument order mirrors the FileBrowserViewModel constructor: list, download, upload,
    // then repository. Moving the use-case providers around without matching this line would hand
    // a use case to the wrong parameter.
    return newInstance(listUseCaseProvider.get(), downloadUseCaseProvider.get(), uploadUseCaseProvider.get(), clientRepoProvider.get());
  }

  public static FileBrowserViewModel_Factory create(
      Provider<ListDirectoryUseCase> listUseCaseProvider,
      Provider<DownloadFileUseCase> downloadUseCaseProvider,
      Provider<UploadFileUseCase> uploadUseCaseProvider,
      Provider<FtpClientRepository> clientRepoProvider) {
    // A new factory is built per call because it captures the given providers.
    return new FileBrowserViewModel_Factory(listUseCaseProvider, downloadUseCaseProvider, uploadUseCaseProvider, clientRepoProvider);
  }

  /**
   * Static path for building the view model directly from already-resolved dependencies.
   */
  public static FileBrowserViewModel newInstance(ListDirectoryUseCase listUseCase,
      DownloadFileUseCase downloadUseCase, UploadFileUseCase uploadUseCase,
      FtpClientRepository clientRepo) {
    return new FileBrowserViewModel(listUseCase, downloadUseCase, uploadUseCase, clientRepo);
  }
}
