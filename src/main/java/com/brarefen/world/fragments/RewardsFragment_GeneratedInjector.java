/*
 * Declares how the component injects fields into a RewardsFragment.
 */
package com.brarefen.world.fragments;

public interface RewardsFragment_GeneratedInjector {
  void injectRewardsFragment(RewardsFragment rewardsFragment);
}
