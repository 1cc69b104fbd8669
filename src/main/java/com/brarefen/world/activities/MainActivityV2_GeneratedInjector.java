/*
 * Declares one method that fills a MainActivityV2's injected members.
 */
package com.brarefen.world.activities;

public interface MainActivityV2_GeneratedInjector {
  void injectMainActivityV2(MainActivityV2 mainActivityV2);
}
