/*
 * Builds NotificationBuilder objects from a Context obtained through a provider. create wraps the
 * provider in a factory, and get reads the provider each time before constructing.
 */
package com.brarefen.world.push;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationBuilder_Factory implements Factory<NotificationBuilder> {
  private final Provider<Context> contextProvider;

  public NotificationBuilder_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationBuilder get() {
    // The Context is fetched on each call, not cached, so whatever the provider's scope returns is
    // used.
    return newInstance(contextProvider.get());
  }

  public static NotificationBuilder_Factory create(Provider<Context> contextProvider) {
    return new NotificationBuilder_Factory(contextProvider);
  }

  public static NotificationBuilder newInstance(Context context) {
    return new NotificationBuilder(context);
  }
}
