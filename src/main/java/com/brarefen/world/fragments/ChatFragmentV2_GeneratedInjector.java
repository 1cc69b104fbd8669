/*
 * Declares how the component injects fields into a ChatFragmentV2.
 */
package com.brarefen.world.fragments;

public interface ChatFragmentV2_GeneratedInjector {
  void injectChatFragmentV2(ChatFragmentV2 chatFragmentV2);
}
