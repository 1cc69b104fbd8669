/*
 * Declares how the component injects fields into a ManifestListFragment.
 */
package com.brarefen.world.fragments;

public interface ManifestListFragment_GeneratedInjector {
  void injectManifestListFragment(ManifestListFragment manifestListFragment);
}
