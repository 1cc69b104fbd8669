/*
 * Sets a HomeActivity's userDataStore field under Dagger's MembersInjector contract. injectMembers
 * asks the single Provider for a value on every call and hands it to the static setter. The setter
 * can also be called on its own with a ready value.
 */
package com.brarefen.world.activities;

import com.brarefen.world.data.UserDataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<UserDataStore> userDataStoreProvider;

  public HomeActivity_MembersInjector(Provider<UserDataStore> userDataStoreProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<UserDataStore> userDataStoreProvider) {
    return new HomeActivity_MembersInjector(userDataStoreProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectUserDataStore(instance, userDataStoreProvider.get());
  }

  public static void injectUserDataStore(HomeActivity instance, UserDataStore userDataStore) {
    // The field is assigned directly, so it cannot be private in HomeActivity.
    instance.userDataStore = userDataStore;
  }
}
