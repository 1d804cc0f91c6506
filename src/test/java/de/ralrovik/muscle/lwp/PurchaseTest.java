/*
 * Runs the settings activity under Robolectric while a Device holds the wallpaper.
 * BillingController's static fields decide every billing answer: whether billing is supported,
 * which item counts as paid, and which transactions exist. The purchase answer is posted to the
 * main looper, so checkBuy idles that looper before any assertion. tearDown resets the fields
 * because they are static and would otherwise carry over into the next test.
 */
package de.ralrovik.muscle.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.model.Transaction.PurchaseState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The trial screen and the purchase, while the wallpaper runs and the settings are not bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

   Preferences prefs;
   ActivityController<LWPPreferenceSettings> controller;
   LWPPreferenceSettings activity;

   @Before
   public void setUp() {
      // Gives Gdx.app the preferences through which the tests read the bought flag.
      new Device(new LiveWallpaper.Wallpaper());
      prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
   }

   @After
   public void tearDown() {
      BillingController.billingSupported = true;
      BillingController.paidItem = null;
      BillingController.transactions.clear();
      // Every test must call open, or the controller is still null here.
      controller.destroy();
   }

   void open() {
      // setup takes the activity through create, start and resume.
      controller = Robolectric.buildActivity(LWPPreferenceSettings.class).setup();
      activity = controller.get();
   }

   CheckBoxPreference buy() {
      return (CheckBoxPreference)activity.findPreference("cb_buy");
   }

   void checkBuy() {
      buy().performClick(activity.getPreferenceScreen());
      // Runs the billing answer that requestPurchase posted to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void unpaidPurchaseUnlocksNothing() {
      open();
      assertNull(activity.findPreference("cb_quality"));
      checkBuy();
      // With no paid item, the answer is RESULT_USER_CANCELED.
      assertFalse(buy().isChecked());
      assertNull(activity.findPreference("cb_quality"));
      assertFalse(prefs.getBoolean("bought", false));
   }

   @Test
   public void paidPurchaseUnlocksTheSettings() {
      // requestPurchase answers RESULT_OK only for an item id equal to this one.
      BillingController.paidItem = "settings";
      open();
      checkBuy();
      assertTrue(prefs.getBoolean("bought", false));
      assertNotNull(activity.findPreference("color1"));
      assertNotNull(activity.findPreference("cam_distance"));
   }

   @Test
   public void billingNotSupportedShowsADialog() {
      BillingController.billingSupported = false;
      open();
      // The title is compared as exact text.
      assertEquals("In App Billing not supported", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
      assertFalse(buy().isChecked());
   }

   @Test
   public void restoredPurchaseUnlocksTheSettings() {
      // Restored transactions are handed out as copies of this list, each one as a purchase state
      // change.
      BillingController.transactions.add(new Transaction("settings", PurchaseState.PURCHASED));
      open();
      assertTrue(prefs.getBoolean("bought", false));
      assertNotNull(activity.findPreference("cb_fps"));
   }

   @Test
   public void refundedPurchaseLocksAndCloses() {
      BillingController.transactions.add(new Transaction("settings", PurchaseState.REFUNDED));
      open();
      // The default of true makes this pass only if false was actually written.
      assertFalse(prefs.getBoolean("bought", true));
      assertTrue(activity.isFinishing());
   }
}
