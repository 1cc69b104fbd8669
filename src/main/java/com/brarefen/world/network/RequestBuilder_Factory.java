/*
 * Builds RequestBuilder objects for Dagger; get delegates to newInstance, so every call yields a
 * new instance.
 */
package com.brarefen.world.network;

import dagger.internal.Factory;

public final class RequestBuilder_Factory implements Factory<RequestBuilder> {
  @Override
  public RequestBuilder get() {
    return newInstance();
  }

  public static RequestBuilder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RequestBuilder newInstance() {
    return new RequestBuilder();
  }

  /**
   * The holder class puts off creating the shared factory until create first runs.
   */
  private static final class InstanceHolder {
    private static final RequestBuilder_Factory INSTANCE = new RequestBuilder_Factory();
  }
}
