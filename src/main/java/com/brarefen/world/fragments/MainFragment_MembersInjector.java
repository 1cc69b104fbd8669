/*
 * Injects the RemoteConfigUtil field into a MainFragment. injectMembers resolves the value from
 * the stored provider and passes it to a static setter that writes the fragment's field directly.
 */
package com.brarefen.world.fragments;

import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  // The provider is resolved on every injectMembers call, not when this injector is created.
  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public MainFragment_MembersInjector(Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new MainFragment_MembersInjector(remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // The provider is called once per injected fragment, and the value is assigned without a null
    // check.
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectRemoteConfigUtil(MainFragment instance,
      RemoteConfigUtil remoteConfigUtil) {
    // A direct field write, so the field must stay non-private and visible from this package.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
