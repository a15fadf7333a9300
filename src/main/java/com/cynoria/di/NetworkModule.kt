package com.cynoria.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The network pieces (NetworkInterfaceSelector, FtpClientRepository, FtpServerRepository) are
 * constructor-injected, so this module has nothing to provide.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule
