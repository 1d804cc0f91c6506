// Stand-in for the in-app billing library, which can't be had here: a purchase that the market knows of.
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		PURCHASED, CANCELLED, REFUNDED, EXPIRED
	}

	public final String productId;
	public final PurchaseState purchaseState;

	public Transaction (String productId, PurchaseState purchaseState) {
		this.productId = productId;
		this.purchaseState = purchaseState;
	}
}
