/*
 * Builds FtpTransferWorker instances by combining the runtime context and WorkerParameters with a
 * TransferRepository and ConnectionProfileRepository taken from injected providers. The providers
 * are stored at construction and read only when get runs, so the repositories are not looked up
 * until a worker is requested. get fetches both repositories and passes everything to newInstance,
 * which calls the worker constructor.
 */
package com.cynoria.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.cynoria.data.repository.ConnectionProfileRepository;
import com.cynoria.data.repository.TransferRepository;

import javax.inject.Provider;

public final class FtpTransferWorker_Factory {
  private final Provider<TransferRepository> transferRepositoryProvider;

  private final Provider<ConnectionProfileRepository> profileRepositoryProvider;

  public FtpTransferWorker_Factory(Provider<TransferRepository> transferRepositoryProvider,
      Provider<ConnectionProfileRepository> profileRepositoryProvider) {
    this.transferRepositoryProvider = transferRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  public FtpTransferWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, transferRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static FtpTransferWorker_Factory create(
      Provider<TransferRepository> transferRepositoryProvider,
      Provider<ConnectionProfileRepository> profileRepositoryProvider) {
    return new FtpTransferWorker_Factory(transferRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * The argument order must match the FtpTransferWorker constructor.
   */
  public static FtpTransferWorker newInstance(Context context, WorkerParameters workerParams,
      TransferRepository transferRepository, ConnectionProfileRepository profileRepository) {
    return new FtpTransferWorker(context, workerParams, transferRepository, profileRepository);
  }
}
