/*
 * Resizes the activity's content view to the visible part of the window on every layout pass.
 * assistActivity attaches a global-layout listener to the first child of android.R.id.content.
 * Only when the bottom of the visible frame has changed does the listener set that child's
 * FrameLayout height and request a new layout.
 */
package com.milerix.aonegame.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does not shrink the content when the soft keyboard opens.
 * This resizes the content view to the visible part of the window instead, so a web form stays
 * above the keyboard.
 */
public class AoneAndroidWorkaround {

	private final View mChildOfContent;

	private int mUsableHeightPrevious;

	private final FrameLayout.LayoutParams mFrameLayoutParams;

	public static void assistActivity(Activity activity) {
		// The instance is kept alive by the listener it registers, so the caller needs no
		// reference to it.
		new AoneAndroidWorkaround(activity);
	}

	private AoneAndroidWorkaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Skipping unchanged heights stops requestLayout from triggering endless layout passes.
		if (usableHeightNow != mUsableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A drop of more than a quarter of the root height counts as the keyboard. With a 2000
			// px root and a visible bottom of 1200, the difference of 800 exceeds 500 and the
			// height becomes 1200. A 100 px drop restores the full 2000.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				// the keyboard is probably up
				mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				mFrameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			mUsableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
