/*
 * Stand-in for Robot Media's billing library, which no registry serves: only the members that
 * HomeScreen calls, with no market behind it. Billing and subscriptions answer as supported, and
 * it holds no transaction (nothing is paid) unless a test's own call puts one in the list that
 * getTransactions hands out, or hands the observers a response.
 */
package net.robotmedia.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController {

	private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();
	private static final List<Transaction> transactions = new ArrayList<Transaction>();

	public static void registerObserver(AbstractBillingObserver observer) {
		observers.add(observer);
	}

	public static void unregisterObserver(AbstractBillingObserver observer) {
		observers.remove(observer);
	}

	public static void checkBillingSupported(Context context) {
		for (AbstractBillingObserver observer : observers)
			observer.onBillingChecked(true);
	}

	public static void checkSubscriptionSupported(Context context) {
		for (AbstractBillingObserver observer : observers)
			observer.onSubscriptionChecked(true);
	}

	/**
	 * Hands each stored transaction's purchase state to the observers, which count as restored.
	 */
	public static void restoreTransactions(Context context) {
		for (AbstractBillingObserver observer : observers) {
			observer.onTransactionsRestored();
			for (Transaction transaction : transactions)
				observer.onPurchaseStateChanged(transaction.productId, transaction.purchaseState);
		}
	}

	public static List<Transaction> getTransactions(Context context) {
		return transactions;
	}

	/**
	 * The market's answer to a purchase request, handed to every registered observer.
	 */
	public static void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
		for (AbstractBillingObserver observer : observers)
			observer.onRequestPurchaseResponse(itemId, response);
	}
}
