// Stand-in for the colour picker preference library, which no registry serves: a preference that opens a
// dialog in which a touch on the picker chooses a colour and a press on the new colour applies it.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.ralrovik.muscle.lwp.R;

public class ColorPickerPreference extends Preference {
	private int value = Color.BLACK;
	private boolean alphaSliderEnabled;

	public ColorPickerPreference (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue (TypedArray a, int index) {
		return a.getInteger(index, Color.BLACK);
	}

	@Override
	protected void onSetInitialValue (boolean restoreValue, Object defaultValue) {
		value = restoreValue ? getPersistedInt(value) : (Integer)defaultValue;
	}

	/** Without the alpha slider, every colour picked is opaque; with it, the colour keeps the current alpha. */
	public void setAlphaSliderEnabled (boolean enable) {
		alphaSliderEnabled = enable;
	}

	@Override
	protected void onClick () {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_color_picker, null);
		final ColorPickerView picker = (ColorPickerView)layout.findViewById(R.id.color_picker_view);
		picker.alpha = alphaSliderEnabled ? Color.alpha(value) : 0xff;
		picker.color = value & 0xffffff | picker.alpha << 24;
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(value);
		picker.newColorPanel = layout.findViewById(R.id.new_color_panel);
		picker.newColorPanel.setBackgroundColor(picker.color);
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_color_picker).setView(layout)
			.create();
		picker.newColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (callChangeListener(picker.color)) {
					value = picker.color;
					persistInt(value);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static String convertToARGB (int color) {
		return String.format("#%08X", color);
	}
}
