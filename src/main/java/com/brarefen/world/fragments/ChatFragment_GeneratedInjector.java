/*
 * Declares how the component injects fields into a ChatFragment.
 */
package com.brarefen.world.fragments;

public interface ChatFragment_GeneratedInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
