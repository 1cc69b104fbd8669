/*
 * Supplies RemoteConfigUtil to Dagger by delegating to DataModule's provider method. The factory
 * keeps no state, so a single shared instance serves all callers.
 */
package com.brarefen.world.di;

import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideRemoteConfigUtilFactory implements Factory<RemoteConfigUtil> {
  @Override
  public RemoteConfigUtil get() {
    return provideRemoteConfigUtil();
  }

  public static DataModule_ProvideRemoteConfigUtilFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteConfigUtil provideRemoteConfigUtil() {
    // If the module method returns null, this throws a NullPointerException instead of passing
    // null to consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRemoteConfigUtil());
  }

  // Holder idiom: INSTANCE is built only when create() first touches this class.
  private static final class InstanceHolder {
    private static final DataModule_ProvideRemoteConfigUtilFactory INSTANCE = new DataModule_ProvideRemoteConfigUtilFactory();
  }
}
