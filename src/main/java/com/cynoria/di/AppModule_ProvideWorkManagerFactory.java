/*
 * Supplies WorkManager to the Dagger graph: get() pulls a Context from contextProvider on each
 * call and hands it to the static provideWorkManager, which asks the AppModule object and passes
 * the result through checkNotNullFromProvides, so a null from the module fails with
 * NullPointerException at once. create() is how a component builds the factory.
 */
package com.cynoria.di;

import android.content.Context;
import androidx.work.WorkManager;



import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of AppModule.provideWorkManager. Unscoped: every get() asks the module again.
 */
public final class AppModule_ProvideWorkManagerFactory implements Factory<WorkManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideWorkManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(contextProvider.get());
  }

  public static AppModule_ProvideWorkManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideWorkManagerFactory(contextProvider);
  }

  public static WorkManager provideWorkManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWorkManager(context));
  }
}
