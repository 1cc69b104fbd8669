/*
 * Declares how the component injects fields into a WebViewFragment.
 */
package com.brarefen.world.fragments;

public interface WebViewFragment_GeneratedInjector {
  void injectWebViewFragment(WebViewFragment webViewFragment);
}
