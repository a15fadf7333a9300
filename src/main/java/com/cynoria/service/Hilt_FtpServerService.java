/*
 * Base class that lets FtpServerService receive its @Inject fields. onCreate runs inject() first;
 * inject() builds the ServiceComponentManager on first use and casts its component to
 * FtpServerService_GeneratedInjector to fill the fields.
 */
package com.cynoria.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Entry class of FtpServerService: injects it from ServiceC before its own onCreate runs.
 */
public abstract class Hilt_FtpServerService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside it stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated inject() call does nothing.
      injected = true;
      ((FtpServerService_GeneratedInjector) this.generatedComponent()).injectFtpServerService(UnsafeCasts.<FtpServerService>unsafeCast(this));
    }
  }
}
