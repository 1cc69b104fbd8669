/*
 * Declares one method that fills a WelcomeScreenActivity's injected members.
 */
package com.brarefen.world.activities;

public interface WelcomeScreenActivity_GeneratedInjector {
  void injectWelcomeScreenActivity(WelcomeScreenActivity welcomeScreenActivity);
}
