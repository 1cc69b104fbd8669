/*
 * Injects the RemoteConfigUtil field into a CreateCharacterFragment. injectMembers resolves the
 * value from the provider, and a static setter then writes it straight into the fragment's field.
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
public final class CreateCharacterFragment_MembersInjector implements MembersInjector<CreateCharacterFragment> {
  // The provider is held unresolved, and is resolved once for each fragment passed to
  // injectMembers.
  private final Provider<RemoteConfigUtil> remoteConfigUtilProvider;

  public CreateCharacterFragment_MembersInjector(
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    this.remoteConfigUtilProvider = remoteConfigUtilProvider;
  }

  public static MembersInjector<CreateCharacterFragment> create(
      Provider<RemoteConfigUtil> remoteConfigUtilProvider) {
    return new CreateCharacterFragment_MembersInjector(remoteConfigUtilProvider);
  }

  @Override
  public void injectMembers(CreateCharacterFragment instance) {
    // A fresh provider call happens per fragment, and the result is assigned as is, without a null
    // check.
    injectRemoteConfigUtil(instance, remoteConfigUtilProvider.get());
  }

  public static void injectRemoteConfigUtil(CreateCharacterFragment instance,
      RemoteConfigUtil remoteConfigUtil) {
    // A direct field write, so the fragment's remoteConfigUtil must stay non-private and visible
    // from this package.
    instance.remoteConfigUtil = remoteConfigUtil;
  }
}
