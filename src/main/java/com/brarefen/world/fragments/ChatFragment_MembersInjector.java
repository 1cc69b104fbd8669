/*
 * Injects the RemoteConfigUtil field into a ChatFragment. injectMembers resolves the value from
 * the stored provider and hands it to a static setter that writes the fragment's field directly.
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
public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  // The provider is resolved on every injectMembers call, not when this injector is created.
  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public ChatFragment_MembersInjector(Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new ChatFragment_MembersInjector(remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    // The provider is called once per injected fragment, and the value is assigned without a null
    // check.
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectRemoteConfigUtil(ChatFragment instance,
      RemoteConfigUtil remoteConfigUtil) {
    // A direct field write, so the field must stay non-private and visible from this package.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
