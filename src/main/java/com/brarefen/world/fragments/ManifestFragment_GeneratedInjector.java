/*
 * Declares how the component injects fields into a ManifestFragment.
 */
package com.brarefen.world.fragments;

public interface ManifestFragment_GeneratedInjector {
  void injectManifestFragment(ManifestFragment manifestFragment);
}
