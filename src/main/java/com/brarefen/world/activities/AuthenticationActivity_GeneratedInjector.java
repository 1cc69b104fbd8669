/*
 * Declares one method that fills an AuthenticationActivity's injected members.
 */
package com.brarefen.world.activities;

public interface AuthenticationActivity_GeneratedInjector {
  void injectAuthenticationActivity(AuthenticationActivity authenticationActivity);
}
