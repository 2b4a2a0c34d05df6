/*
 * Stand-in for Robot Media's billing library (see BillingController): a purchase the market knows.
 */
package net.robotmedia.billing.model;

public class Transaction {

	public enum PurchaseState {
		PURCHASED
	}

	public String productId;
	public PurchaseState purchaseState;
}
