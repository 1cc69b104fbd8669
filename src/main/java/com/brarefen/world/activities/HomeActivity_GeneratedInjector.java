/*
 * Declares one method that fills a HomeActivity's injected members.
 */
package com.brarefen.world.activities;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
