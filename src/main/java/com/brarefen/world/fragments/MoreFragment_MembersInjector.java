/*
 * Injects the RemoteConfigUtil field into a MoreFragment. injectMembers resolves the value from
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
public final class MoreFragment_MembersInjector implements MembersInjector<MoreFragment> {
  // The provider is resolved on every injectMembers call, not when this injector is created.
  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public MoreFragment_MembersInjector(Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<MoreFragment> create(
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new MoreFragment_MembersInjector(remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(MoreFragment instance) {
    // The provider is called once per injected fragment, and the value is assigned without a null
    // check.
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectRemoteConfigUtil(MoreFragment instance,
      RemoteConfigUtil remoteConfigUtil) {
    // A direct field write, so the field must stay non-private and visible from this package.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
