/*
 * Supplies ProfileDao: get() first resolves AppDatabase through databaseProvider, then the static
 * provideProfileDao asks the DatabaseModule object for that database's DAO and rejects null with
 * NullPointerException.
 */
package com.cynoria.di;

import com.cynoria.data.local.AppDatabase;
import com.cynoria.data.local.ProfileDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of DatabaseModule.provideProfileDao. Unscoped: every get() asks the module again.
 */
public final class DatabaseModule_ProvideProfileDaoFactory implements Factory<ProfileDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideProfileDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  /**
   * Every call resolves the database first; when databaseProvider is the component's scoped
   * provider, all DAOs returned here come from a single AppDatabase.
   */
  @Override
  public ProfileDao get() {
    return provideProfileDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideProfileDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideProfileDaoFactory(databaseProvider);
  }

  public static ProfileDao provideProfileDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideProfileDao(database));
  }
}
