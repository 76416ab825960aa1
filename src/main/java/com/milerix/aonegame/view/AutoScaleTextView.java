/*
 * Keeps text within the view's width by lowering the text size one pixel at a time, starting from
 * the size the view had at construction and stopping at a floor of 8 px. It refits on every size
 * change and every text change. Each fit restarts from the preferred size, so text that gets
 * shorter grows back.
 */
package com.milerix.aonegame.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text size until the text fits its width.
 */
public class AutoScaleTextView extends TextView {

	private static final float MIN_TEXT_SIZE_PX = 8;

	private float mPreferredTextSize;

	private final Paint mTestPaint = new Paint();

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once, at construction; refitText never changes it, so its own setTextSize calls do
		// not lower the starting point.
		mPreferredTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText(getText().toString(), w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	private void refitText(String text, int viewWidth) {
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, so text changes are ignored until onSizeChanged
		// supplies a width.
		if (available <= 0 || mPreferredTextSize == 0) {
			return;
		}
		float size = mPreferredTextSize;
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		// With a 30 px preferred size and text that fits only at 24 px, six steps run; text that
		// is too long even at 8 px stays at 8 px.
		while (size > MIN_TEXT_SIZE_PX && mTestPaint.measureText(text) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
