/*
 * Supplies RemoteConfigUtil objects with no dependencies; create always returns one shared factory
 * while get builds a new RemoteConfigUtil each time.
 */
package com.brarefen.world.utils.remoteConfig;

import dagger.internal.Factory;

public final class RemoteConfigUtil_Factory implements Factory<RemoteConfigUtil> {
  @Override
  public RemoteConfigUtil get() {
    return newInstance();
  }

  public static RemoteConfigUtil_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteConfigUtil newInstance() {
    return new RemoteConfigUtil();
  }

  /**
   * The JVM initializes this holder once, on first access.
   */
  private static final class InstanceHolder {
    private static final RemoteConfigUtil_Factory INSTANCE = new RemoteConfigUtil_Factory();
  }
}
