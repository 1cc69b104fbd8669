/*
 * Builds TollViewModel objects from a TollRepository provider; get resolves the repository and
 * passes it to newInstance, which can also be called directly with a prepared repository.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.repositories.TollRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TollViewModel_Factory implements Factory<TollViewModel> {
  private final Provider<TollRepository> tollRepositoryProvider;

  public TollViewModel_Factory(Provider<TollRepository> tollRepositoryProvider) {
    this.tollRepositoryProvider = tollRepositoryProvider;
  }

  @Override
  public TollViewModel get() {
    return newInstance(tollRepositoryProvider.get());
  }

  /**
   * Returns a new factory per call, each wrapping the given provider unchanged.
   */
  public static TollViewModel_Factory create(Provider<TollRepository> tollRepositoryProvider) {
    return new TollViewModel_Factory(tollRepositoryProvider);
  }

  public static TollViewModel newInstance(TollRepository tollRepository) {
    return new TollViewModel(tollRepository);
  }
}
