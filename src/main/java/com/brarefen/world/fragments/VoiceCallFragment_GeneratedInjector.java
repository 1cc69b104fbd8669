/*
 * Declares how the component injects fields into a VoiceCallFragment.
 */
package com.brarefen.world.fragments;

public interface VoiceCallFragment_GeneratedInjector {
  void injectVoiceCallFragment(VoiceCallFragment voiceCallFragment);
}
