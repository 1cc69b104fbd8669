/*
 * Declares how the component injects fields into a WalletFragment.
 */
package com.brarefen.world.fragments;

public interface WalletFragment_GeneratedInjector {
  void injectWalletFragment(WalletFragment walletFragment);
}
