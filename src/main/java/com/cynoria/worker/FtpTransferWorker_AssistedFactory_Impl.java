/*
 * Implements the assisted factory by passing each create call's context and parameters to a
 * FtpTransferWorker_Factory, which adds the injected repositories.
 */
package com.cynoria.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FtpTransferWorker_AssistedFactory_Impl implements FtpTransferWorker_AssistedFactory {
  private final FtpTransferWorker_Factory delegateFactory;

  FtpTransferWorker_AssistedFactory_Impl(FtpTransferWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FtpTransferWorker create(Context context, WorkerParameters workerParams) {
    // Each call builds a new worker, and the delegate reads both repositories from its providers
    // at that moment.
    return delegateFactory.get(context, workerParams);
  }

  /**
   * Both static creators wrap one implementation in an InstanceFactory, so that provider returns
   * the same factory object every time; they differ only in the Provider type they return.
   */
  public static Provider<FtpTransferWorker_AssistedFactory> create(
      FtpTransferWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FtpTransferWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<FtpTransferWorker_AssistedFactory> createFactoryProvider(
      FtpTransferWorker_Factory delegateFactory) {
    return InstanceFactory.create(new FtpTransferWorker_AssistedFactory_Impl(delegateFactory));
  }
}
