/*
 * Supplies AppDatabase: get() takes a Context from contextProvider and routes it through the
 * static provideDatabase, which calls the DatabaseModule object and rejects a null result with
 * NullPointerException.
 */
package com.cynoria.di;

import android.content.Context;

import com.cynoria.data.local.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory of DatabaseModule.provideDatabase. Scoped in the component with DoubleCheck, so one instance serves the whole app.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * There is no caching here: each direct call builds a new database with Room.databaseBuilder, so
   * sharing one instance rests on the component's wrapper.
   */
  @Override
  public AppDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
