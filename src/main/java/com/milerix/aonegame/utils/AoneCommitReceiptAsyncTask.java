/*
 * Waits ten seconds on a background thread, then asks the server for the status of a payment
 * order. When the reply reports failure, it starts the background receipt service and the retry
 * screen. The parameters are the channel name followed by the order number, copied into fields so
 * the later callbacks can read them.
 */
package com.milerix.aonegame.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.net.AoneRequest;

public class AoneCommitReceiptAsyncTask extends AsyncTask<String,Void , Void>{
	private static final String TAG = AoneCommitReceiptAsyncTask.class.getSimpleName();
	private String sdkName="";
	private String payno="";
	@Override
	protected Void doInBackground(String... params) {
		
		try {
		    // Both values are read only after the sleep, so an interrupt leaves both fields as
		    // empty strings and the query still runs.
		    Thread.sleep(10000);
			/**
			 * 获取渠道，支付订单号
			 */
		    sdkName=params[0];
		    payno=params[1];
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread after doInBackground returns, so the request starts
		// from there.
		queryPaynoStatus(payno);
		Log.d(TAG, "payno===" + payno);
	}
	
	

	/**
	 * 
	 * 描述：通过payno追单
	 * @param payno
	 */
	private void queryPaynoStatus(final String payno){
		AoneRequest.create().queryPaynoStatus(payno, new AoneRequest.RequestCallback2() {
			
			@Override
			public void onResponse(int state, Bundle bundle) {
				// Follow-up happens only for state 0 with a "fail" status; every other outcome is
				// just logged or ignored.
				if(state==0){
					String payno_status=bundle.getString("payno_status");
					Log.d(TAG, "payno_status:" + payno_status);
					
					if("fail".equals(payno_status)){
						Log.d(TAG, "payno_status2:" + payno_status);
						
						{
							// The service starts before the screen, and both rely on the static
							// references that were registered in AonePayUtils beforehand.
							AonePayUtils.startCommitReceiptService();							
							AonePayUtils.startCommitReceiptUI(sdkName);
						}

					}
				}			
			}
		});
		
	}
	
}
