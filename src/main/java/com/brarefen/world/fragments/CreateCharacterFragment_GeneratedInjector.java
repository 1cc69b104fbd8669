/*
 * Declares how the component injects fields into a CreateCharacterFragment.
 */
package com.brarefen.world.fragments;

public interface CreateCharacterFragment_GeneratedInjector {
  void injectCreateCharacterFragment(CreateCharacterFragment createCharacterFragment);
}
