package com.synerex.util.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A text button whose text size is the given size at most and shrinks until the text fits the
 * view: each line of the text within the width, all lines within the height. It is refitted when
 * the text or the view's size changes.
 */
public class AutoScaleTextView extends Button {
	/** Smallest size the text shrinks to, in pixels. */
	private static final float MIN_TEXT_SIZE = 6f;

	private float maxTextSize;
	private final Paint measurePaint = new Paint();

	public AutoScaleTextView(Context context) {
		super(context);
		init(getTextSize());
	}

	/**
	 * Inflated from a layout: keeps the layout's background and padding; its text size is the
	 * largest size.
	 */
	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	/**
	 * @param textSize the largest text size, in pixels
	 */
	public AutoScaleTextView(Context context, int textSize) {
		super(context);
		init(textSize);
	}

	/**
	 * Built in code: plain text look (no button background, minimum size, all-caps or padding)
	 * until the caller sets its own.
	 */
	private void init(float textSize) {
		setMinWidth(0);
		setMinimumWidth(0);
		setMinHeight(0);
		setMinimumHeight(0);
		setAllCaps(false);
		setPadding(0, 0, 0, 0);
		setBackground(null);
		maxTextSize = textSize;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
	}

	/**
	 * Sets the largest text size; the shown size may be smaller to fit.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		refitText(getWidth(), getHeight());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh)
			refitText(w, h);
	}

	private void refitText(int viewWidth, int viewHeight) {
		if (maxTextSize <= 0)
			return;
		int availWidth = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int availHeight = viewHeight - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (availWidth <= 0)
			return;
		CharSequence text = getText();
		String[] lines = (text == null ? "" : text.toString()).split("\n");

		measurePaint.set(getPaint());
		float size = maxTextSize;
		while (size > MIN_TEXT_SIZE) {
			measurePaint.setTextSize(size);
			float widest = 0;
			for (String line : lines)
				widest = Math.max(widest, measurePaint.measureText(line));
			float height = measurePaint.getFontSpacing() * lines.length;
			if (widest <= availWidth && (availHeight <= 0 || height <= availHeight))
				break;
			size -= 1f;
		}
		if (size < MIN_TEXT_SIZE)
			size = MIN_TEXT_SIZE;
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
