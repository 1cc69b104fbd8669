/*
 * Builds ManifestViewModel objects around a ManifestRepository resolved from a provider on each
 * get call and handed to newInstance, which runs the constructor.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.repositories.ManifestRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestViewModel_Factory implements Factory<ManifestViewModel> {
  private final Provider<ManifestRepository> manifestRepositoryProvider;

  /**
   * Stores the provider unresolved; nothing is created until get runs, and a null provider fails
   * only then.
   */
  public ManifestViewModel_Factory(Provider<ManifestRepository> manifestRepositoryProvider) {
    this.manifestRepositoryProvider = manifestRepositoryProvider;
  }

  @Override
  public ManifestViewModel get() {
    return newInstance(manifestRepositoryProvider.get());
  }

  public static ManifestViewModel_Factory create(
      Provider<ManifestRepository> manifestRepositoryProvider) {
    return new ManifestViewModel_Factory(manifestRepositoryProvider);
  }

  public static ManifestViewModel newInstance(ManifestRepository manifestRepository) {
    return new ManifestViewModel(manifestRepository);
  }
}
