/*
 * Static UI helpers shared by the SDK screens. Resource ids are looked up by type and name at run
 * time. There is one shared loading dialog together with the context that last asked for it,
 * toasts for server errors and login, and a 500 ms double-tap guard. A few static slots are set by
 * some screens and read by others. All state is static, so it belongs to no single activity and is
 * shared by every screen.
 */
package com.milerix.aonegame.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.milerix.aonegame.login.AoneProgressDialog;

/**
 * Resource lookup by name, the loading dialog, toasts and click guards shared by the SDK screens.
 */
public class AoneUiUtils {

	private static final long DOUBLE_CLICK_INTERVAL_MS = 500;

	private static ProgressDialog mLoading;

	private static Context mLoadingContext;

	private static View mViewReadProtol;

	// 1 login, 2 register, 3 logining, 4 bind account, 5 quick register
	private static int mLoginState;

	private static long mLastClickTime;

	/**
	 * 0 when no resource of that type and name exists.
	 */
	public static int getResourceId(Context context, String type, String name) {
		// Resolves names against the host package's resources, so a name has to exist in the app's
		// merged resources.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getResLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getResStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	public static int getResDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getResStyleId(Context context, String name) {
		return getResourceId(context, "style", name);
	}

	public static int getResDimenId(Context context, String name) {
		return getResourceId(context, "dimen", name);
	}

	public static int getResColorId(Context context, String name) {
		return getResourceId(context, "color", name);
	}

	public static String getResString(Context context, String name) {
		// A missing name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getString(getResStringId(context, name));
	}

	/**
	 * A second call while the dialog is up keeps the one already shown.
	 */
	public static void showLoading(Context context) {
		// The context is recorded even when the existing dialog is kept, so getLoadingContext
		// reports the latest caller.
		mLoadingContext = context;
		if (mLoading != null && mLoading.isShowing()) {
			return;
		}
		mLoading = AoneProgressDialog.show(context, null, null, true, false);
	}

	public static void dismissLoading(Context context) {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
		// Cleared even when the dialog was already gone, so the next showLoading always builds a
		// new dialog.
		mLoading = null;
		mLoadingContext = null;
	}

	public static boolean isLoadingShowing() {
		return mLoading != null && mLoading.isShowing();
	}

	public static Context getLoadingContext() {
		return mLoadingContext;
	}

	/**
	 * Error toast for a server status code, or -1 when the server could not be reached.
	 */
	public static void showNetError(Context context, int code) {
		// aone_net_error is used as a format string with the code as its only argument.
		showToast(context, context.getString(getResStringId(context, "aone_net_error"), code));
	}

	public static void showLoginSuccess(Context context, String account) {
		showToast(context, context.getString(getResStringId(context, "aone_login_success"), account));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Enables or disables a view against double taps. A missing view is ignored.
	 */
	public static void isViewCanClick(View view, boolean canClick) {
		if (view != null) {
			view.setEnabled(canClick);
			view.setClickable(canClick);
		}
	}

	public static void setViewReadProtol(View view) {
		mViewReadProtol = view;
	}

	public static View getViewReadProtol() {
		return mViewReadProtol;
	}

	public static void setLoginState(int state) {
		mLoginState = state;
	}

	public static int getLoginState() {
		return mLoginState;
	}

	/**
	 * True for a click within 500 ms of the previous one.
	 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Every call records its time, even one reported as fast. Taps at 0, 400 and 800 ms give
		// false, true, true, because each is measured from the tap just before it.
		boolean fast = now - mLastClickTime < DOUBLE_CLICK_INTERVAL_MS;
		mLastClickTime = now;
		return fast;
	}

	/**
	 * An image view showing the drawable, with the drawable id as its view id, so the listener can
	 * tell the images apart by getId().
	 */
	public static ImageView loadImageViewByResId(Context context, int resId, View.OnClickListener listener) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		imageView.setId(resId);
		imageView.setOnClickListener(listener);
		return imageView;
	}
}
