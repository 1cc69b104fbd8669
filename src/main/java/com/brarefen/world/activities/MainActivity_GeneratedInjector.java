/*
 * Declares one method that fills a MainActivity's injected members.
 */
package com.brarefen.world.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
