/*
 * Injects CynoRiaApp's work configuration. injectMembers takes one Configuration from the provider
 * and passes it to the static injectWorkConfiguration, which assigns it to the application.
 */
package com.cynoria;

import androidx.work.Configuration;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills CynoRiaApp.workConfiguration by direct assignment, so that field must stay visible
 * within this package.
 */
public final class CynoRiaApp_MembersInjector implements MembersInjector<CynoRiaApp> {
  private final Provider<Configuration> workConfigurationProvider;

  public CynoRiaApp_MembersInjector(Provider<Configuration> workConfigurationProvider) {
    this.workConfigurationProvider = workConfigurationProvider;
  }

  public static MembersInjector<CynoRiaApp> create(
      Provider<Configuration> workConfigurationProvider) {
    return new CynoRiaApp_MembersInjector(workConfigurationProvider);
  }

  @Override
  public void injectMembers(CynoRiaApp instance) {
    // The provider is queried on every call, so each injection receives whatever instance the
    // provider returns, whether shared or fresh.
    injectWorkConfiguration(instance, workConfigurationProvider.get());
  }

  public static void injectWorkConfiguration(CynoRiaApp instance,
      Configuration workConfiguration) {
    instance.workConfiguration = workConfiguration;
  }
}
