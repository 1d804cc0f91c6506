/*
 * Opens the settings activity with the bought flag already set and the wallpaper already created.
 * Each setting is changed through its own widget, and the test checks that the values reach the
 * preferences and that the wallpaper picks them up on resume. A second test clears Gdx.app and
 * checks that a change still lands in Android's shared preferences of the same name.
 */
package de.ralrovik.muscle.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g3d.lights.LightManager.LightQuality;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings, opened from the wallpaper's preview while the wallpaper runs, once they are bought. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

   LiveWallpaper.Wallpaper main;
   Preferences prefs;
   ActivityController<LWPPreferenceSettings> controller;
   LWPPreferenceSettings activity;

   @Before
   public void setUp() {
      main = new LiveWallpaper.Wallpaper();
      new Device(main);
      prefs = Gdx.app.getPreferences("de.ralrovik.muscle.lwp");
      // Written before the activity is built, so the screen opens with the bought settings.
      prefs.putBoolean("bought", true).flush();
      // Created first so that the later resume re-reads the changed preferences into a running
      // wallpaper.
      main.create();
      controller = Robolectric.buildActivity(LWPPreferenceSettings.class).setup();
      activity = controller.get();
   }

   @After
   public void tearDown() {
      controller.destroy();
   }

   void click(String key) {
      activity.findPreference(key).performClick(activity.getPreferenceScreen());
      // Runs whatever the click posted to the main looper before the test goes on.
      shadowOf(Looper.getMainLooper()).idle();
   }

   void slide(String key, int progress) {
      Preference preference = activity.findPreference(key);
      // getView binds the preference, which sets the bar's max, progress and listener; the bar is
      // the first child of its container.
      SeekBar bar = (SeekBar)((android.view.ViewGroup)preference.getView(null, activity.getListView())
            .findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
      // fromUser must be true, since SeekBarPreference ignores changes that are not from the user.
      shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
   }

   @Test
   public void settingsReachTheWallpaper() {
      click("color1");
      Dialog dialog = ShadowDialog.getLatestDialog();
      View picker = dialog.findViewById(R.id.color_picker_view);
      // A touch a third of the way across at the top gives hue 360 × 1/3 = 120 with saturation 1
      // and value 1, which is green.
      picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0));
      // Pressing the new colour panel passes the colour to the change listener and persists it if
      // accepted.
      dialog.findViewById(R.id.new_color_panel).performClick();
      assertEquals(0xff00ff00, prefs.getInteger("carpainting", 0));
      // The summary is the colour formatted as eight uppercase hex digits after a hash sign.
      assertEquals("#FF00FF00", activity.findPreference("color1").getSummary());

      click("cb_quality");
      click("cb_fps");
      slide("cam_speed", 70);
      slide("cam_distance", 30);
      assertTrue(prefs.getBoolean("highQuality", false));
      assertTrue(prefs.getBoolean("showFPS", false));
      assertEquals(70, prefs.getInteger("camSpeed", 0));
      assertEquals(30, prefs.getInteger("camDistance", 0));

      main.resume();
      assertEquals(LightQuality.FRAGMENT, main.lightManager.quality);
      // customColor keeps the stored ARGB int unchanged.
      assertEquals(0xff00ff00, main.customColor);
      assertEquals(70, main.camSpeed);
      assertEquals(30, main.camDistance);
      assertTrue(main.showFPS);
   }

   @Test
   public void settingsAreKeptWithoutTheWallpaper() {
      // With no libGDX application, the change must still reach Android's shared preferences, read
      // back below in private mode.
      Gdx.app = null;
      click("cb_quality");
      assertTrue(activity.getSharedPreferences("de.ralrovik.muscle.lwp", 0).getBoolean("highQuality", false));
   }
}
