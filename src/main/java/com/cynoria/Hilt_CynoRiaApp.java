/*
 * Base application class that holds an ApplicationComponentManager and injects the CynoRiaApp
 * subclass in onCreate. The manager calls the supplier, which builds the singleton root component
 * with the application as its context, when the component is first asked for through
 * generatedComponent(). The injected flag makes a second hiltInternalInject call do nothing, so
 * fields are set only once.
 */
package com.cynoria;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Entry class of CynoRiaApp: builds the SingletonC root component and injects the application
 * before its own onCreate runs.
 */
public abstract class Hilt_CynoRiaApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCynoRiaApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CynoRiaApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the subclass's fields, such as the WorkManager
    // configuration, are set before any later onCreate code reads them.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((CynoRiaApp_GeneratedInjector) generatedComponent()).injectCynoRiaApp(UnsafeCasts.<CynoRiaApp>unsafeCast(this));
    }
  }
}
