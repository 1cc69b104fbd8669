/*
 * Declares how the component injects fields into a MyProfileFragment.
 */
package com.brarefen.world.fragments;

public interface MyProfileFragment_GeneratedInjector {
  void injectMyProfileFragment(MyProfileFragment myProfileFragment);
}
