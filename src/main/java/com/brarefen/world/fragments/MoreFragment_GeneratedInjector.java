/*
 * Declares how the component injects fields into a MoreFragment.
 */
package com.brarefen.world.fragments;

public interface MoreFragment_GeneratedInjector {
  void injectMoreFragment(MoreFragment moreFragment);
}
