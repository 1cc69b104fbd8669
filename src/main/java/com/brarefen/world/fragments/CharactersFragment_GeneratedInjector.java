/*
 * Declares how the component injects fields into a CharactersFragment.
 */
package com.brarefen.world.fragments;

public interface CharactersFragment_GeneratedInjector {
  void injectCharactersFragment(CharactersFragment charactersFragment);
}
