/*
 * Declares one hook for filling a CynoRiaApp's injected fields; SingletonC implements it.
 */
package com.cynoria;

public interface CynoRiaApp_GeneratedInjector {
  void injectCynoRiaApp(CynoRiaApp cynoRiaApp);
}
