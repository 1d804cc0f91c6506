/*
 * Runs the wallpaper's settings screen and locks it behind an in-app purchase. onCreate configures
 * the billing library, registers an observer that passes billing events to this activity, and
 * starts the support checks. It then shows either the trial screen or the full settings, based on
 * the bought flag. Billing callbacks update that flag and save it under the "bought" key. A
 * purchase adds the settings screen, and a revoked purchase closes the activity. Each full setting
 * writes its new value straight into the wallpaper's preference store and flushes it.
 */
package de.ralrovik.muscle.lwp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerPreference;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest.ResponseCode;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.model.Transaction.PurchaseState;

public class LWPPreferenceSettings extends PreferenceActivity {

	private static final String TAG = "MuscleCarLWP";
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    private AbstractBillingObserver mBillingObserver;
    /**
     * Starts true, so when no libGDX app is running and the stored flag can't be read, onCreate
     * shows the full settings. onBillingChecked sets it to false when billing is supported, but
     * the screen already built stays.
     */
    private boolean bought = true;

    /**
     * The OK button has a null listener, so it only dismisses the alert, and setCancelable(false)
     * blocks dismissal by the back key.
     */
    private Dialog createDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    /**
     * Reached through the observer's callback. When billing is supported, the flag is cleared and
     * past purchases are restored, so an earlier purchase is set again through
     * onPurchaseStateChanged. Otherwise the dialog built in onCreateDialog is shown.
     */
    public void onBillingChecked(boolean supported) {
		if(supported) {
			bought = false;
			restoreTransactions();
		}else{
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
       
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// In App Billing
		BillingController.setDebug(false);
        BillingController.IConfiguration configuration = new BillingController.IConfiguration() {
			
			@Override
			public byte[] getObfuscationSalt() {
				byte b[] = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				return b;
			}
			
			@Override
			public String getPublicKey() {
				return "YOUR_BASE64_PUBLIC_KEY";
			}
		};
		// Set before any billing request below is issued, so those requests use this
		// configuration.
		BillingController.setConfiguration(configuration);

		// Each callback delegates to a method of this activity so the billing logic lives in one
		// place. Subscription checks are ignored.
		mBillingObserver = new AbstractBillingObserver(this) {
			@Override
			public void onBillingChecked(boolean supported) {
				LWPPreferenceSettings.this.onBillingChecked(supported);
			}
			
			@Override
			public void onPurchaseStateChanged(String itemId, PurchaseState state) {
				LWPPreferenceSettings.this.onPurchaseStateChanged(itemId, state);
			}
			
			@Override
			public void onRequestPurchaseResponse(String itemId, ResponseCode response) {
				LWPPreferenceSettings.this.onRequestPurchaseResponse(itemId, response);
			}

			@Override
			public void onSubscriptionChecked(boolean supported) {
			}
		};
		
		BillingController.registerObserver(mBillingObserver);
		// The results arrive later through the observer callbacks, not as return values.
		BillingController.checkBillingSupported(this);
		BillingController.checkSubscriptionSupported(this);
		
        // App Data
        if(Gdx.app != null) {
        	// Read only when libGDX's app exists. The store name is the same one
        	// getWallpaperPreferences uses.
        	Preferences prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
        	bought = prefs.getBoolean("bought", false);
        }

        if(!bought) {
        	enableTrial();
        } else {
        	enableSettings();
        }
	}
	
	/**
	 * Trial screen: the buy box is always shown unchecked, and ticking it only starts a purchase
	 * request for the "settings" item.
	 */
	private void enableTrial() {
        addPreferencesFromResource(R.xml.settings_trial);
        
        ((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
        
        ((CheckBoxPreference)findPreference("cb_buy")).setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
            	// The box is reset to unchecked whatever the outcome. It shows checked again only
            	// after onRequestPurchaseResponse or updateOwnedItems confirms the sale.
            	if((Boolean)newValue) {
            		BillingController.requestPurchase(LWPPreferenceSettings.this, "settings", true, /*developer payload*/ null);
            	}
            	
            	((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
				return true;
            }
        });
	}

	/** The wallpaper's preferences: through its running app, else straight from the store that app reads. */
	private Preferences getWallpaperPreferences() {
		if(Gdx.app == null)
			return new AndroidPreferences(getSharedPreferences("de.ralrovik.muscle.lwp", MODE_PRIVATE));
		return Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
	}

	private void enableSettings() {
		addPreferencesFromResource(R.xml.settings);

        findPreference("color1").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value goes through String.valueOf before parsing, so both an Integer and a
				// numeric String work. For example, Integer -16776961 becomes "-16776961" and then
				// parses back to the same int for the summary and the stored "carpainting" value.
				preference.setSummary(ColorPickerPreference.convertToARGB(Integer.valueOf(String.valueOf(newValue))));
				Preferences prefs = getWallpaperPreferences();
				prefs.putInteger("carpainting", Integer.valueOf(String.valueOf(newValue)));
				// Flushing on every change makes the wallpaper's store hold the new value right
				// away.
				prefs.flush();
                return true;
            }
        });
        ((ColorPickerPreference)findPreference("color1")).setAlphaSliderEnabled(false);
        
        findPreference("cb_quality").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences prefs = getWallpaperPreferences();
				prefs.putBoolean("highQuality", (Boolean)newValue);
				prefs.flush();
                return true;
            }
        });
        
        findPreference("cam_speed").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences prefs = getWallpaperPreferences();
				// The cast requires this preference to hand over an Integer. Any other type throws
				// a ClassCastException here.
				prefs.putInteger("camSpeed", (Integer)newValue);
				prefs.flush();
                return true;
            }
        });

        findPreference("cam_distance").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences prefs = getWallpaperPreferences();
				prefs.putInteger("camDistance", (Integer)newValue);
				prefs.flush();
                return true;
            }
        });
        
        findPreference("cb_fps").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences prefs = getWallpaperPreferences();
				prefs.putBoolean("showFPS", (Boolean)newValue);
				prefs.flush();
                return true;
            }
        });
        
	}
	
    /**
     * Both branches clear the buy box. Only DIALOG_BILLING_NOT_SUPPORTED_ID yields a dialog, and
     * any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch (id) {
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            ((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
            dialog = createDialog("In App Billing not supported", "Sorry but your device/user account is not enabled for In App Billing");
            break;
        default:
            ((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
        }
        return dialog;
    }
	
	@Override
	protected void onDestroy() {
        // Unregistered before super.onDestroy so that billing events no longer reach this activity
        // once it is gone.
        BillingController.unregisterObserver(mBillingObserver);
		super.onDestroy();
	}
	
	/**
	 * Ignores itemId and state and rebuilds ownership from every stored transaction.
	 */
	public void onPurchaseStateChanged(String itemId, PurchaseState state) {
		Log.i(TAG, "onPurchaseStateChanged() itemId: " + itemId);
		updateOwnedItems();
	}

	public void onRequestPurchaseResponse(String itemId,
			ResponseCode response) {
		// RESULT_OK saves the flag, checks the box and appends the full settings to the screen.
		// Any other code leaves the box unchecked.
		if(response == ResponseCode.RESULT_OK) {
			bought = true;
			Preferences prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
			prefs.putBoolean("bought", true);
			prefs.flush();
			
			((CheckBoxPreference)findPreference("cb_buy")).setChecked(true);
			
			enableSettings();
		} else {
			((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
		}
	}

    private void restoreTransactions() {
        // The observer records whether a restore already happened, so repeated support checks
        // request it at most once.
        if (!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }

    private void updateOwnedItems() {
        List<Transaction> transactions = BillingController.getTransactions(this);
        List<String> ownedItems = new ArrayList<String>();
        // Transactions are handled in list order, and each match repeats the save and screen
        // update. A later refunded, cancelled or expired entry saves false and finishes the
        // activity, even after an earlier purchased entry set it to true.
        for (Transaction t : transactions) {
        	if(t.purchaseState == PurchaseState.PURCHASED) {
    			bought = true;
    			Preferences prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
    			prefs.putBoolean("bought", true);
    			prefs.flush();
    			
    			((CheckBoxPreference)findPreference("cb_buy")).setChecked(true);
    			
    			enableSettings();
        	}
        	
        	if(t.purchaseState == PurchaseState.REFUNDED ||
        	   t.purchaseState == PurchaseState.CANCELLED ||
        	   t.purchaseState == PurchaseState.EXPIRED) {
    			bought = false;
    			Preferences prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
    			prefs.putBoolean("bought", false);
    			prefs.flush();
    			
    			((CheckBoxPreference)findPreference("cb_buy")).setChecked(false);
    			finish();
        	}
        }
    }	

	
}
