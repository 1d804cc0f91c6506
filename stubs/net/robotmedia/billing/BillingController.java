// Stand-in for the in-app billing library and the market service behind it, which can't be had here. It
// answers as the market does for a user who has not paid; only a test's own call may change that.
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class BillingController {

	public interface IConfiguration {
		byte[] getObfuscationSalt ();

		String getPublicKey ();
	}

	/** For tests only: whether billing is supported, the item the user pays for (none), the known transactions (none). */
	public static boolean billingSupported = true;
	public static String paidItem;
	public static final List<Transaction> transactions = new ArrayList<Transaction>();

	private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();

	public static void setDebug (boolean debug) {
	}

	public static void setConfiguration (IConfiguration configuration) {
	}

	public static void registerObserver (AbstractBillingObserver observer) {
		observers.add(observer);
	}

	public static void unregisterObserver (AbstractBillingObserver observer) {
		observers.remove(observer);
	}

	public static void checkBillingSupported (Context context) {
		later(observer -> observer.onBillingChecked(billingSupported));
	}

	public static void checkSubscriptionSupported (Context context) {
		later(observer -> observer.onSubscriptionChecked(billingSupported));
	}

	public static void requestPurchase (Context context, String itemId, boolean confirm, String developerPayload) {
		later(observer -> observer.onRequestPurchaseResponse(itemId,
			itemId.equals(paidItem) ? ResponseCode.RESULT_OK : ResponseCode.RESULT_USER_CANCELED));
	}

	public static void restoreTransactions (Context context) {
		for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(observers)) {
			for (Transaction transaction : getTransactions(context))
				observer.onPurchaseStateChanged(transaction.productId, transaction.purchaseState);
			observer.onTransactionsRestored();
		}
	}

	public static List<Transaction> getTransactions (Context context) {
		return new ArrayList<Transaction>(transactions);
	}

	/** The market answers every observer on the main thread, once the caller has returned. */
	private static void later (Consumer<AbstractBillingObserver> answer) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(observers))
				answer.accept(observer);
		});
	}
}
