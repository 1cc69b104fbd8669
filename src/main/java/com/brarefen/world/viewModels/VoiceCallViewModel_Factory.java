/*
 * Dagger factory that builds VoiceCallViewModel from a ChatRepository and a SessionData. It stores
 * one provider for each. On every get it draws a value from both providers and calls the view
 * model constructor, so each request yields a separate VoiceCallViewModel.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.data.SessionData;
import com.brarefen.world.repositories.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceCallViewModel_Factory implements Factory<VoiceCallViewModel> {
  /**
   * Read only inside get, which defers lookup of the chat repository until a view model is needed.
   */
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SessionData> sessionDataProvider;

  public VoiceCallViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionData> sessionDataProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.sessionDataProvider = sessionDataProvider;
  }

  @Override
  public VoiceCallViewModel get() {
    // Providers are resolved in argument order: chat repository first, then session data.
    return newInstance(chatRepositoryProvider.get(), sessionDataProvider.get());
  }

  /**
   * Returns a new factory on each call, bound to the providers passed in.
   */
  public static VoiceCallViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionData> sessionDataProvider) {
    return new VoiceCallViewModel_Factory(chatRepositoryProvider, sessionDataProvider);
  }

  /**
   * Direct constructor call, for use when both dependencies are already in hand rather than behind
   * providers.
   */
  public static VoiceCallViewModel newInstance(ChatRepository chatRepository,
      SessionData sessionData) {
    return new VoiceCallViewModel(chatRepository, sessionData);
  }
}
