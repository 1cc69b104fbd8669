/*
 * Builds CharacterViewModel objects, each holding a CharacterRepository obtained from a provider
 * when get runs; create and the constructor both just store that provider.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.repositories.CharacterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CharacterViewModel_Factory implements Factory<CharacterViewModel> {
  private final Provider<CharacterRepository> characterRepositoryProvider;

  public CharacterViewModel_Factory(
      Provider<CharacterRepository> characterRepositoryProvider) {
    this.characterRepositoryProvider = characterRepositoryProvider;
  }

  @Override
  public CharacterViewModel get() {
    // If the provider is a CharacterRepository_Factory, each view model gets its own new
    // repository, as that factory caches nothing.
    return newInstance(characterRepositoryProvider.get());
  }

  public static CharacterViewModel_Factory create(
      Provider<CharacterRepository> characterRepositoryProvider) {
    return new CharacterViewModel_Factory(characterRepositoryProvider);
  }

  public static CharacterViewModel newInstance(CharacterRepository characterRepository) {
    return new CharacterViewModel(characterRepository);
  }
}
