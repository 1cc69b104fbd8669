/*
 * Declares how the component injects fields into a VideoFragment.
 */
package com.brarefen.world.fragments;

public interface VideoFragment_GeneratedInjector {
  void injectVideoFragment(VideoFragment videoFragment);
}
