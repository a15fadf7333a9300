/*
 * Adds the assisted factory to a map keyed by the worker's fully qualified class name, so a lookup
 * by that name finds it.
 */
package com.cynoria.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface FtpTransferWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.cynoria.worker.FtpTransferWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(FtpTransferWorker_AssistedFactory factory);
}
