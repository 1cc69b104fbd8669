/*
 * Declares how the component injects fields into a TransactionHistoryFragment.
 */
package com.brarefen.world.fragments;

public interface TransactionHistoryFragment_GeneratedInjector {
  void injectTransactionHistoryFragment(
      TransactionHistoryFragment transactionHistoryFragment);
}
