/*
 * Keeps a whole number from 0 to the android:max attribute and shows it through a seek bar and a
 * text view in the seek_bar_preference layout. The framework supplies the starting value through
 * onGetDefaultValue and onSetInitialValue before any view is bound. onBindView then pushes max and
 * value into the bar and registers this object for its changes. A move by the user goes through
 * callChangeListener: an accepted value is stored, persisted and shown, and a refused one snaps
 * the bar back to the last accepted value.
 */
package de.ralrovik.muscle.lwp;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * A preference that picks a whole number from 0 to android:max with a seek bar and persists it.
 */
public class SeekBarPreference extends Preference implements OnSeekBarChangeListener {

   private final int max;
   private int value;
   private TextView valueText;

   public SeekBarPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Read once from the android namespace; 100 when the attribute is absent, and fixed for the
      // preference's life.
      max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
      setLayoutResource(R.layout.seek_bar_preference);
   }

   @Override
   protected Object onGetDefaultValue(TypedArray a, int index) {
      // Falls back to 0 when the default value attribute holds no integer.
      return a.getInt(index, 0);
   }

   @Override
   protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
      // When restoring, the current value (still 0 here) is the fallback if nothing was persisted;
      // otherwise the default is unboxed, so it must be the Integer that onGetDefaultValue
      // returned.
      value = restorePersistedValue ? getPersistedInt(value) : (Integer)defaultValue;
   }

   @Override
   protected void onBindView(View view) {
      super.onBindView(view);
      // The bar must stay the first child of its container in the layout.
      SeekBar bar = (SeekBar)((ViewGroup)view.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
      // Max goes in before progress, so a value above the bar's previous max, such as 150 against
      // 100, is not clamped.
      bar.setMax(max);
      bar.setProgress(value);
      bar.setOnSeekBarChangeListener(this);
      // Kept in a field because onProgressChanged rewrites it; changes only arrive after a bind
      // has set it.
      valueText = (TextView)view.findViewById(R.id.seekBarPrefValue);
      valueText.setText(String.valueOf(value));
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes made in code, such as setProgress in onBindView or the snap back below, arrive
      // with fromUser false and are ignored, so the snap back does not re-enter this method.
      if(!fromUser)
         return;
      // If a listener refuses 40 while 30 is stored, the value stays 30 and the bar returns to 30.
      if(callChangeListener(progress)) {
         value = progress;
         persistInt(progress);
         valueText.setText(String.valueOf(progress));
      } else {
         seekBar.setProgress(value);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
