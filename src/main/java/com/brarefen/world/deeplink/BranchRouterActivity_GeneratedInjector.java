/*
 * Declares the injection entry point that Hilt_BranchRouterActivity reaches through its component.
 */
package com.brarefen.world.deeplink;

public interface BranchRouterActivity_GeneratedInjector {
  void injectBranchRouterActivity(
      BranchRouterActivity branchRouterActivity);
}
