/*
 * Assisted factory that builds FtpTransferWorker from a context and worker parameters.
 */
package com.cynoria.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface FtpTransferWorker_AssistedFactory extends WorkerAssistedFactory<FtpTransferWorker> {
}
