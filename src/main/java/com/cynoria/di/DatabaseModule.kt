/*
 * Binds Room storage for the singleton component: one AppDatabase backed by the file cynoria.db,
 * and its two DAOs, which Dagger looks up from that database each time they are requested.
 */
package com.cynoria.di

import android.content.Context
import androidx.room.Room
import com.cynoria.data.local.AppDatabase
import com.cynoria.data.local.ProfileDao
import com.cynoria.data.local.TransferDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "cynoria.db").build()

    @Provides
    fun provideProfileDao(database: AppDatabase): ProfileDao = database.profileDao()

    @Provides
    fun provideTransferDao(database: AppDatabase): TransferDao = database.transferDao()
}
