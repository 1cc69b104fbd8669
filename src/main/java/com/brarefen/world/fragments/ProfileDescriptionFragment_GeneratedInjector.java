/*
 * Declares how the component injects fields into a ProfileDescriptionFragment.
 */
package com.brarefen.world.fragments;

public interface ProfileDescriptionFragment_GeneratedInjector {
  void injectProfileDescriptionFragment(
      ProfileDescriptionFragment profileDescriptionFragment);
}
