/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize stretches the line's
 * font metrics around the drawable and returns its width, and draw shifts the canvas so the
 * drawable sits midway between the line's top and bottom.
 */
package com.milerix.aonegame.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AoneVerticalImageSpan extends ImageSpan {

	public AoneVerticalImageSpan(Drawable drawable) {
		super(drawable);
	}
	
	public AoneVerticalImageSpan(Context context, int resourceid){
		super(context, resourceid);
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int halfDrHeight = (rect.bottom - rect.top) / 2;
			
			// shift the drawable so it sits centred on the text line
			int quarterFontHeight = fontHeight / 4;
			int bottom = halfDrHeight - quarterFontHeight;
			
			fm.ascent = -(halfDrHeight + quarterFontHeight);
			fm.top = fm.ascent;
			fm.bottom = bottom;
			fm.descent = bottom;
		}
		// The width is taken as rect.right, which equals the drawable width only when its bounds
		// start at left 0.
		return rect.right;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		
		// With top 0, bottom 50 and a drawable bottom of 40, the offset is (50 - 40) / 2 + 0 = 5.
		int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
