/*
 * A started service that, on every start, registers itself with AonePayUtils and asks
 * AoneProductManager to resend the purchases stored on the device. It picks receipts or records by
 * the againstFakePay switch. It offers no binding, and START_NOT_STICKY means the system does not
 * restart it after it is killed.
 */
package com.milerix.aonegame.pay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.utils.AonePayUtils;
import com.milerix.plugin.AoneAonesdkManager;

/**
 * 后台补单: re-commits the purchase records still stored on the device, as receipts when
 * againstFakePay is on, otherwise as orders.
 */
public class AoneCommitReceiptService extends Service {

	private static final String TAG = "AoneCommitReceiptService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "commit stored receipts");
		AonePayUtils.setCommitReceiptService(this);
		if (AoneAonesdkManager.getAgainstFakePay()) {
			AoneProductManager.checkUncommitReceipts(this);
		} else {
			AoneProductManager.checkUncommitRecords(this);
		}
		return START_NOT_STICKY;
	}
}
