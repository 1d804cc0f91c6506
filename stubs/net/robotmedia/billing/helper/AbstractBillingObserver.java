// Stand-in for the in-app billing library, which can't be had here: what an activity hears from the market.
// Transactions are restored once for the app: the mark is kept in the app's preferences.
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.model.Transaction.PurchaseState;

public abstract class AbstractBillingObserver {
	private static final String KEY_TRANSACTIONS_RESTORED = "net.robotmedia.billing.transactionsRestored";

	private final SharedPreferences preferences;

	public AbstractBillingObserver (Activity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public boolean isTransactionsRestored () {
		return preferences.getBoolean(KEY_TRANSACTIONS_RESTORED, false);
	}

	public void onTransactionsRestored () {
		preferences.edit().putBoolean(KEY_TRANSACTIONS_RESTORED, true).commit();
	}

	public abstract void onBillingChecked (boolean supported);

	public abstract void onSubscriptionChecked (boolean supported);

	public abstract void onPurchaseStateChanged (String itemId, PurchaseState state);

	public abstract void onRequestPurchaseResponse (String itemId, ResponseCode response);
}
