/*
 * Fills the two injected fields of YariApplication: injectMembers takes one value from each
 * provider and hands it to a static setter, and those setters can also be called directly with
 * ready values.
 */
package com.brarefen.world;

import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YariApplication_MembersInjector implements MembersInjector<YariApplication> {
  private final Provider<SessionManager> heartbeatManagerProvider;

  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public YariApplication_MembersInjector(Provider<SessionManager> heartbeatManagerProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.heartbeatManagerProvider = heartbeatManagerProvider;
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<YariApplication> create(
      Provider<SessionManager> heartbeatManagerProvider,
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    // Only stores the providers; no value is requested until injectMembers runs.
    return new YariApplication_MembersInjector(heartbeatManagerProvider, remoteConfigUtilProvider);}

  @Override
  public void injectMembers(YariApplication instance) {
    // Each provider's get() runs once per call, session manager first, then remote config.
    injectHeartbeatManager(instance, heartbeatManagerProvider.get());
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());}

  public static void injectHeartbeatManager(YariApplication instance,
      SessionManager heartbeatManager) {
    // Plain field assignment with no check, so a null value is stored as is.
    instance.heartbeatManager = heartbeatManager;
  }

  public static void injectRemoteConfigUtil(YariApplication instance,
      RemoteConfigUtil remoteConfigUtil) {
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
