/*
 * Shows a confirm-exit dialog over a web payment screen and reports the outcome to the game's pay
 * listener. The WebView and the third-party-host flag are static state, set through setWebView and
 * isThirdHost. Confirming exit does one of two things and then finishes the activity. If the page
 * left for another host, it queries the order status; otherwise it reports a cancel directly. The
 * other button only closes the dialog.
 */
package com.milerix.aonegame.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.net.AoneRequest;

/** web版本的支付 */
public class AoneWebPayUtils {

	private static final String TAG = "AoneWebPayUtils";

    private static WebView wv;
    public static void setWebView(WebView wb){
        wv = wb;
    }
    
    public static WebView getWebView(){return wv;};
	protected static Button mButtonExit;
	protected static Button mButtonExitCancel;
	protected static TextView mTextExitMsg;
	protected static int mAlertId;
	protected static int mAlertStyleId;
	protected static Dialog alert;
	
	/** webview是否跳到了第三方网站 */
	static boolean isDiffHost = false;
	

	/** 设置webview是否跳到了第三方网站 */
	public static void isThirdHost(boolean isThird) {
		isDiffHost = isThird;
	}
	
	public static void showExitUI(Context c) {
		mAlertStyleId = AoneUiUtils.getResourceId(c, "style", "aone_dialog");
		mAlertId = AoneUiUtils.getResourceId(c, "layout", "aone_showexit");
		
		alert = new Dialog(c, mAlertStyleId);
		View appExitView = alert.getLayoutInflater()
				.inflate(AoneUiUtils.getResourceId(c, "layout", "aone_showexit"), null);
		alert.setContentView(appExitView);
		alert.setCancelable(false);// 禁止点击返回键取消
		alert.setCanceledOnTouchOutside(false);// 禁止点击外部区域取消
		alert.show();// 显示alertDialog

		Window window = alert.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// The cast requires c to be an Activity, and the exit handler casts it again to finish it.
		WindowManager manager = ((Activity) c).getWindowManager();
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置

		// If the inflated layout lacks these ids, findViewById returns null and the setText calls
		// below fail.
		mButtonExit = (Button) appExitView.findViewById(AoneUiUtils.getResourceId(c, "id", "button_exit_true"));
		mButtonExitCancel = (Button) appExitView.findViewById(AoneUiUtils.getResourceId(c, "id", "button_exit_false"));
		mTextExitMsg = (TextView) appExitView.findViewById(AoneUiUtils.getResourceId(c, "id", "text_exit_msg"));

		mTextExitMsg.setText(c.getString(AoneUiUtils.getResourceId(c,"string", "aone_webpay_exit_msg")));
		mButtonExit.setText(c.getString(AoneUiUtils.getResourceId(c,"string", "aone_confirmexit")));
		mButtonExitCancel.setText(c.getString(AoneUiUtils.getResourceId(c,"string", "aone_recharge")));
		
		
		mButtonExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果wv跳到了第三方网站
				if (isDiffHost) {
					Log.d(TAG, "host is diff");
					//查询订单是否已支付成功
					AoneRequest.create().queryOrderStatus(new AoneRequest.RequestCallback2() {

						@Override
						public void onResponse(int code, Bundle data) {
							// Code 0 is handled as success, 2012 as failure, and any other code as
							// a cancel. On success, currency "USD" and price 0.99 would be logged
							// to analytics as "purchase(USD0.99)".
							if (code == 0) {
								//支付成功
								String currency = data.getString("currency");
								double price = data.getDouble("price");
								
								Log.d(TAG, "currency:" + currency);
								Log.d(TAG, "price:" + price);
								AoneGame.analytics("purchase" + "(" + currency + price+ ")");
								AoneGame.getPayListener().onPaySucceed(data);
								
							} else if (code == 2012) {
                                //支付失败
								AoneErrorInfo errorInfo = new AoneErrorInfo(1, "支付失败");
								// The failure always carries error code 1 and a fixed message, not
								// details from data.
								AoneGame.getPayListener().onPayFailed(errorInfo);

                            } else {

								//支付取消
								AoneGame.getPayListener().onPayCanceled();
							}
						}
					});
				}
				
				alert.dismiss();
				// When the host differed, only the status callback reports the result, so no extra
				// cancel is sent here.
				if (!isDiffHost) {
					AoneGame.getPayListener().onPayCanceled();
				}
				((Activity)c).finish();
			}
		});
		mButtonExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; no listener is called and the activity stays open.
				alert.dismiss();

			}
		});

	}
    
}
