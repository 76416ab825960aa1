/*
 * An ImageSpan that centres its drawable vertically in the line instead of sitting it on the
 * baseline. getSize reports the drawable's width and reshapes the line metrics around the image.
 * draw then translates the canvas so the image sits midway between the line's top and bottom.
 */
package com.milerix.aonegame.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AoneVerticalImageSpan extends ImageSpan {

	public AoneVerticalImageSpan(Drawable b) {
		super(b);
	}

	public AoneVerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	// Centers the drawable vertically against the surrounding text
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, android.graphics.Paint.FontMetricsInt fm) {
		// Width and height come from the drawable bounds, so the bounds must be set before the
		// span is measured.
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			android.graphics.Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontMetricsHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 40px-high drawable with a 20px font gives top 20-5=15 and bottom 20+5=25,
			// so ascent becomes -25 and descent 15, which reserves exactly 40px around the
			// baseline.
			int top = drHeight / 2 - fontMetricsHeight / 4;
			int bottom = drHeight / 2 + fontMetricsHeight / 4;
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable b = getDrawable();
		// save and restore keep this translation from carrying over to text drawn after the span.
		canvas.save();
		// bounds.bottom serves as the height; for example, a line from 0 to 50 with a drawable
		// bottom of 40 gives an offset of (50-0-40)/2=5.
		int transY = top + (bottom - top - b.getBounds().bottom) / 2;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
