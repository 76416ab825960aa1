/*
 * Holds static references to an Activity and a Service that callers register, and uses them to
 * start the background receipt service and the retry screen. Each setter must run before the start
 * method that depends on it, and the static fields keep those components reachable until they are
 * replaced.
 */
package com.milerix.aonegame.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.milerix.aonegame.pay.AoneCommitReceiptService;
import com.milerix.aonegame.pay.AoneRetryCommitReceiptActivity;

public class AonePayUtils {
    private final static String TAG = AonePayUtils.class.getSimpleName();
    private static Activity mActivity;
    private static Service mService;

    /**
     * The screen is started only when a service was registered; otherwise only an error is logged.
     */
    public static void startCommitReceiptUI(String sdkName) {
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, which is added
        // below.
        Intent intent = new Intent();
        if (mService != null) {
            intent.setClass(mService,
                    AoneRetryCommitReceiptActivity.class);
            // The channel name is passed to the retry screen as the "sdkName" extra.
            intent.putExtra("sdkName", sdkName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mService.startActivity(intent);
        } else {
            Log.e(TAG, "start AoneRetryCommitReceiptActivity failed, service is null");
        }

    }

    /**
     * 开启后台补单
     */
    public static void startCommitReceiptService() {
        // Requires setCommtiReceiptActivity to have been called; otherwise mActivity is null here
        // and this throws NullPointerException.
        Intent it = new Intent();
        it.setClass(mActivity,
                AoneCommitReceiptService.class);
        mActivity.startService(it);

    }

    /**
     * Replaces any earlier service; passing null makes startCommitReceiptUI log an error instead
     * of starting the screen.
     */
    public static void setCommitReceiptService(Service service) {
        mService = service;
    }

    public static void setCommtiReceiptActivity(
            Activity activity) {
        mActivity = activity;
    }
}
