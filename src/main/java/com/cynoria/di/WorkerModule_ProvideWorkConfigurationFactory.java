/*
 * Supplies the WorkManager Configuration: get() resolves HiltWorkerFactory from
 * workerFactoryProvider and passes it to the static provideWorkConfiguration, which asks the
 * WorkerModule object for a Configuration whose worker factory is that HiltWorkerFactory, failing
 * with NullPointerException on null.
 */
package com.cynoria.di;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;



import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of WorkerModule.provideWorkConfiguration. Scoped in the component with DoubleCheck, so one instance serves the whole app.
 */
public final class WorkerModule_ProvideWorkConfigurationFactory implements Factory<Configuration> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public WorkerModule_ProvideWorkConfigurationFactory(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  /**
   * get() itself keeps nothing, so each direct call builds a fresh Configuration.
   */
  @Override
  public Configuration get() {
    return provideWorkConfiguration(workerFactoryProvider.get());
  }

  public static WorkerModule_ProvideWorkConfigurationFactory create(Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new WorkerModule_ProvideWorkConfigurationFactory(workerFactoryProvider);
  }

  public static Configuration provideWorkConfiguration(HiltWorkerFactory workerFactory) {
    return Preconditions.checkNotNullFromProvides(WorkerModule.INSTANCE.provideWorkConfiguration(workerFactory));
  }
}
