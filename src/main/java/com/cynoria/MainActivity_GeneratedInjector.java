/*
 * One injection hook, implemented by ActivityC, that fills a MainActivity's injected fields.
 */
package com.cynoria;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
