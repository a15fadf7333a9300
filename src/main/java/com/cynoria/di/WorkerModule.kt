package com.cynoria.di

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object WorkerModule {
    /** The Configuration CynoRiaApp hands WorkManager: workers are built by Hilt's factory. */
    @Provides
    @Singleton
    fun provideWorkConfiguration(workerFactory: HiltWorkerFactory): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()
}
