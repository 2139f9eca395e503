/*
 * All drawing and events go through one checked flag: a click reaches performClick, which toggles,
 * and toggle goes through setChecked. setChecked stores the flag, asks for a redraw and tells the
 * listener, and onDraw reads the flag to pick the colour and the side for the thumb.
 */
package com.synerex.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb, on the right and coloured when checked.
 * A click toggles it. The listener hears every change of state, from a click or from setChecked,
 * but not a setChecked to the state it already has.
 */
public class SwitchButton extends View {

	/**
	 * Listener for changes of the checked state.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xDD, 0xDD, 0xDD);

	private boolean checked;
	private OnCheckedChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// Returning early skips both the redraw and the listener call when nothing changes.
		if (this.checked == checked)
			return;
		this.checked = checked;
		// Schedules onDraw so the track colour and thumb side match the new state.
		invalidate();
		if (listener != null)
			listener.onCheckedChanged(this, checked);
	}

	public void toggle() {
		setChecked(!checked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Toggling before super.performClick means an OnClickListener set on this view already
		// sees the new state.
		toggle();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp plus padding; at density 2 the width is 104 px plus
		// padding, and resolveSize keeps this unless the parent's spec caps or fixes it.
		int w = (int) (52 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		// Padding as large as the view would leave no track, so nothing is drawn.
		if (right - left <= 0 || h <= 0)
			return;
		float radius = h / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// For a track 30 px high, the radius is 15, the inset is 2 and the thumb radius is 13,
		// leaving a 2 px ring of track around the thumb.
		float inset = h / 15;
		float thumbRadius = radius - inset;
		// The thumb centre sits one radius from either end, so it lines up with the track's round
		// end.
		float cx = checked ? right - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, thumbRadius, paint);
	}
}
