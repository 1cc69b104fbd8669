/*
 * Declares how the component injects fields into a StoryFragment.
 */
package com.brarefen.world.fragments;

public interface StoryFragment_GeneratedInjector {
  void injectStoryFragment(StoryFragment storyFragment);
}
