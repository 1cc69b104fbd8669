/*
 * Fills a WelcomeScreenActivity's userDataStore and remoteConfigUtil fields as a Dagger
 * MembersInjector. It holds one Provider per field, set once in the constructor, which create
 * wraps. injectMembers draws a value from each provider and passes it to the matching static
 * setter. Code that already has the values can call those setters directly.
 */
package com.brarefen.world.activities;

import com.brarefen.world.data.UserDataStore;
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeScreenActivity_MembersInjector implements MembersInjector<WelcomeScreenActivity> {
  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public WelcomeScreenActivity_MembersInjector(Provider<UserDataStore> userDataStoreProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<WelcomeScreenActivity> create(
      Provider<UserDataStore> userDataStoreProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new WelcomeScreenActivity_MembersInjector(userDataStoreProvider, remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(WelcomeScreenActivity instance) {
    // Every call fetches fresh from both providers; userDataStore is assigned before
    // remoteConfigUtil.
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectUserDataStore(WelcomeScreenActivity instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectRemoteConfigUtil(WelcomeScreenActivity instance,
      RemoteConfigUtil remoteConfigUtil) {
    // The field is written by direct access, so it cannot be private in WelcomeScreenActivity.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
