/*
 * Declares how the component injects fields into a MainFragment.
 */
package com.brarefen.world.fragments;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}
