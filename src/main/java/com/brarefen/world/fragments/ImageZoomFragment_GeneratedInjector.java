/*
 * Declares how the component injects fields into an ImageZoomFragment.
 */
package com.brarefen.world.fragments;

public interface ImageZoomFragment_GeneratedInjector {
  void injectImageZoomFragment(ImageZoomFragment imageZoomFragment);
}
