/*
 * Declares the hook Dagger calls to inject fields into an FtpServerService.
 */
package com.cynoria.service;

public interface FtpServerService_GeneratedInjector {
  void injectFtpServerService(FtpServerService ftpServerService);
}
