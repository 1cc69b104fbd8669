/*
 * Fills a MainActivityV2's userDataStore and remoteConfigUtil fields from two Providers held in
 * final fields, as a Dagger MembersInjector. create wraps the constructor. injectMembers pulls one
 * value from each provider and routes it through a static setter. The setters can also be called
 * directly when the values already exist.
 */
package com.brarefen.world.activities;

import com.brarefen.world.data.UserDataStore;
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityV2_MembersInjector implements MembersInjector<MainActivityV2> {
  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public MainActivityV2_MembersInjector(Provider<UserDataStore> userDataStoreProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<MainActivityV2> create(
      Provider<UserDataStore> userDataStoreProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new MainActivityV2_MembersInjector(userDataStoreProvider, remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(MainActivityV2 instance) {
    // Both providers are queried on every call, and userDataStore is assigned before
    // remoteConfigUtil.
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectUserDataStore(MainActivityV2 instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectRemoteConfigUtil(MainActivityV2 instance,
      RemoteConfigUtil remoteConfigUtil) {
    // The field is set by direct access, so it cannot be private in MainActivityV2.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
