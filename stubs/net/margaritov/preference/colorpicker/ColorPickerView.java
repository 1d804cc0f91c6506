// Stand-in for the colour picker library, which no registry serves: the hues run from left to right and
// darken downwards; a touch chooses the colour under it and shows it on the new colour panel.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

	int color;
	int alpha = 0xff;
	View newColorPanel;
	private final Paint paint = new Paint();

	public ColorPickerView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw (Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);
		paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		color = Color.HSVToColor(alpha, new float[] {360f * event.getX() / getWidth(), 1f, 1f - event.getY() / getHeight()});
		newColorPanel.setBackgroundColor(color);
		return true;
	}
}
