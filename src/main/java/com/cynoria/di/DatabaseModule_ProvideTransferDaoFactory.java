/*
 * Supplies TransferDao by chaining two providers: get() resolves AppDatabase from databaseProvider
 * and passes it to the static provideTransferDao, which calls
 * DatabaseModule.INSTANCE.provideTransferDao and throws NullPointerException if that returns null.
 */
package com.cynoria.di;

import com.cynoria.data.local.AppDatabase;
import com.cynoria.data.local.TransferDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of DatabaseModule.provideTransferDao. Unscoped: every get() asks the module again.
 */
public final class DatabaseModule_ProvideTransferDaoFactory implements Factory<TransferDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideTransferDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TransferDao get() {
    return provideTransferDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideTransferDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideTransferDaoFactory(databaseProvider);
  }

  /**
   * Being static, it can be called without a factory instance; it applies the same null check that
   * get() relies on.
   */
  public static TransferDao provideTransferDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTransferDao(database));
  }
}
