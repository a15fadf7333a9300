/*
 * Builds TransferQueueViewModel objects for Dagger from the transfer repository, a WorkManager and
 * the resume-transfer use case. get() resolves each provider on every call and forwards the
 * results to newInstance. Each call therefore creates a new view model, while reuse of the
 * dependencies is up to each provider.
 */
package com.cynoria.ui.transfers;

import androidx.work.WorkManager;

import com.cynoria.data.repository.TransferRepository;
import com.cynoria.domain.usecase.ResumeTransferUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferQueueViewModel_Factory implements Factory<TransferQueueViewModel> {
  private final Provider<TransferRepository> repositoryProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<ResumeTransferUseCase> resumeUseCaseProvider;

  public TransferQueueViewModel_Factory(Provider<TransferRepository> repositoryProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<ResumeTransferUseCase> resumeUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.workManagerProvider = workManagerProvider;
    this.resumeUseCaseProvider = resumeUseCaseProvider;
  }

  @Override
  public TransferQueueViewModel get() {
    // Arguments follow the constructor order: repository, work manager, resume use case. A change
    // to the constructor must be mirrored here and in newInstance.
    return newInstance(repositoryProvider.get(), workManagerProvider.get(), resumeUseCaseProvider.get());
  }

  public static TransferQueueViewModel_Factory create(
      Provider<TransferRepository> repositoryProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<ResumeTransferUseCase> resumeUseCaseProvider) {
    return new TransferQueueViewModel_Factory(repositoryProvider, workManagerProvider, resumeUseCaseProvider);
  }

  /**
   * Static route to build the view model from dependencies already resolved elsewhere.
   */
  public static TransferQueueViewModel newInstance(TransferRepository repository,
      WorkManager workManager, ResumeTransferUseCase resumeUseCase) {
    return new TransferQueueViewModel(repository, workManager, resumeUseCase);
  }
}
