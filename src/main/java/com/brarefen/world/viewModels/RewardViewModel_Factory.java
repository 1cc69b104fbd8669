/*
 * Builds RewardViewModel objects from a RewardRepository taken from the stored provider; get
 * resolves the provider and then delegates to newInstance.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.repositories.RewardRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardViewModel_Factory implements Factory<RewardViewModel> {
  private final Provider<RewardRepository> rewardRepositoryProvider;

  public RewardViewModel_Factory(Provider<RewardRepository> rewardRepositoryProvider) {
    this.rewardRepositoryProvider = rewardRepositoryProvider;
  }

  @Override
  public RewardViewModel get() {
    // Every call yields a new view model; whether repositories are shared depends on the
    // provider's scope.
    return newInstance(rewardRepositoryProvider.get());
  }

  public static RewardViewModel_Factory create(
      Provider<RewardRepository> rewardRepositoryProvider) {
    return new RewardViewModel_Factory(rewardRepositoryProvider);
  }

  public static RewardViewModel newInstance(RewardRepository rewardRepository) {
    return new RewardViewModel(rewardRepository);
  }
}
