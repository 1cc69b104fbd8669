/*
 * Dagger factory that builds WidgetViewModel from one WidgetRepository provider. The provider is
 * read on each get, so every call produces a new view model.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.repositories.WidgetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetViewModel_Factory implements Factory<WidgetViewModel> {
  /**
   * Stored without being read; the repository is fetched only inside get.
   */
  private final Provider<WidgetRepository> repositoryProvider;

  public WidgetViewModel_Factory(Provider<WidgetRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WidgetViewModel get() {
    // One provider lookup per call. Whether repeated calls share a repository depends on how
    // WidgetRepository is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static WidgetViewModel_Factory create(Provider<WidgetRepository> repositoryProvider) {
    return new WidgetViewModel_Factory(repositoryProvider);
  }

  /**
   * Direct constructor call that skips the provider.
   */
  public static WidgetViewModel newInstance(WidgetRepository repository) {
    return new WidgetViewModel(repository);
  }
}
