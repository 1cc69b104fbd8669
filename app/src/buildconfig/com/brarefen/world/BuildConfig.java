package com.brarefen.world;

/** Build settings. API_BASE_URL points the app at its backend: the stub backend on this machine unless -Dyari.api.url says otherwise. */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.brarefen.world";
  public static final boolean ANALYTICS_ENABLED = true;
  public static final String API_BASE_URL = System.getProperty("yari.api.url", "http://127.0.0.1:8080/api/");
}
