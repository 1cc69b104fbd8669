/*
 * Declares one method that fills a ChatActivity's injected members.
 */
package com.brarefen.world.activities;

public interface ChatActivity_GeneratedInjector {
  void injectChatActivity(ChatActivity chatActivity);
}
