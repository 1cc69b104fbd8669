/*
 * Builds PushDataHandler objects, each given a NotificationBuilder taken from a provider. A
 * NotificationBuilder_Factory can serve as that provider, since Dagger's Factory extends Provider.
 */
package com.brarefen.world.push;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushDataHandler_Factory implements Factory<PushDataHandler> {
  private final Provider<NotificationBuilder> notificationBuilderProvider;

  public PushDataHandler_Factory(Provider<NotificationBuilder> notificationBuilderProvider) {
    this.notificationBuilderProvider = notificationBuilderProvider;
  }

  @Override
  public PushDataHandler get() {
    // Asks the provider on every get, so whether handlers share a builder depends on how that
    // binding is scoped.
    return newInstance(notificationBuilderProvider.get());
  }

  public static PushDataHandler_Factory create(
      Provider<NotificationBuilder> notificationBuilderProvider) {
    return new PushDataHandler_Factory(notificationBuilderProvider);
  }

  public static PushDataHandler newInstance(NotificationBuilder notificationBuilder) {
    return new PushDataHandler(notificationBuilder);
  }
}
