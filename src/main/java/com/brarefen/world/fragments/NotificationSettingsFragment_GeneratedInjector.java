/*
 * Declares how the component injects fields into a NotificationSettingsFragment.
 */
package com.brarefen.world.fragments;

public interface NotificationSettingsFragment_GeneratedInjector {
  void injectNotificationSettingsFragment(
      NotificationSettingsFragment notificationSettingsFragment);
}
