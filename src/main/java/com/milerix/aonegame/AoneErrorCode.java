/*
 * Holds the status codes and message strings reported on failure: codes in the 1000s cover setup,
 * 2000s cover login and cancel, and 3001 covers payment.
 */
package com.milerix.aonegame;

public class AoneErrorCode {
	public static int USER_CANCEL = 2001;
	public static String USER_CANCEL_MSG = "用户取消";
	public static int SDK_NO_INIT = 1000;
	public static String SDK_NO_INIT_MSG = "SDK未初始化";
	public static int WRONG_APP_INFO = 1001;
	public static String WRONG_APP_INFO_MSG = "app信息错误(appId 或 appKey)";

	public static int PAY_FAILED = 3001;
	public static String PAY_FAILED_MSG = "支付失败";

	public static int LOGIN_FAIL = 2000;
	public static String LOGIN_FAIL_MSG = "登录失败";

}
