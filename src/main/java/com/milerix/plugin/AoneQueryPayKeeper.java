/*
 * Keeps the pending order's parameters and the purchase receipt in a private SharedPreferences
 * file, so an unfinished payment can be queried later. initPay and initLogin both open the same
 * "query_pay" file, so values written through the pay editor are read back through the login
 * preferences. Each method uses its static field without a null check. initPay must run before
 * savePayInfo. initLogin must run before the getters, saveReceipt and removePayInfo.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 查询订单的参数存取工具类
 *
 */
public class AoneQueryPayKeeper {
	/**
	 * Both preference handles open this one file name, which is why the pay and login sides share
	 * data.
	 */
	private static String QUERY_PAY = "query_pay";
	private static SharedPreferences pay_sp;
	private static SharedPreferences login_sp;
	private static SharedPreferences.Editor pay_editor;
	private static SharedPreferences.Editor login_editor;
	
	private static final String PRODUCTID = "productId";
	private static final String MINNERORDER = "mInnerOrder";
	private static final String MCPORDER = "mCpOrder";
	private static final String MPAYSDKNAME = "mPaySdkName";
	private static final String RECEIPT = "receipt";
	private static final String TAG = "AoneQueryPayKeeper";
	

	public static void initPay(Context context) {
		pay_sp = context.getSharedPreferences(QUERY_PAY,
				Context.MODE_PRIVATE);
		pay_editor = pay_sp.edit();
	}

	public static void initLogin(Context context) {
		login_sp = context.getSharedPreferences(QUERY_PAY,
				Context.MODE_PRIVATE);
		login_editor = login_sp.edit();
	}

	/**
	 * Writes all four values in one commit, so they are stored together. It returns commit's
	 * result, which is false if the write failed. A null argument removes that key, so its getter
	 * then returns "".
	 */
	public static boolean savePayInfo(String productId, String innerOrder,
			String paySdkName, String cpOrder) {
		System.out.println("productId="+productId);
		System.out.println("mInnerOrder="+innerOrder);
		System.out.println("mPaySdkName="+paySdkName);
		System.out.println("mCpOrder="+cpOrder);
		pay_editor.putString(PRODUCTID, productId);
		pay_editor.putString(MINNERORDER, innerOrder);
		pay_editor.putString(MPAYSDKNAME, paySdkName);
		pay_editor.putString(MCPORDER, cpOrder);
		return pay_editor.commit();
	}

	public static boolean saveReceipt(String receipt) {
		login_editor.putString(RECEIPT, receipt);
		return login_editor.commit();
	}

	/**
	 * Each getter returns "" when its key is absent, for example before any save or after
	 * removePayInfo.
	 */
	public static String getProductId() {
		return login_sp.getString(PRODUCTID, "");
	}

	public static String getInnerOrder() {
		return login_sp.getString(MINNERORDER, "");
	}

	public static String getPaySdkName() {
		return login_sp.getString(MPAYSDKNAME, "");
	}

	public static String getCpOrder() {
		return login_sp.getString(MCPORDER, "");
	}

	public static String getReceipt() {
		return login_sp.getString(RECEIPT, "");
	}

	/**
	 * The listed keys are removed and clear() is also applied. On commit the whole file is
	 * emptied, including keys not named here. The result is commit's success flag.
	 */
	public static boolean removePayInfo() {
		System.out.println("editor--------------");
		System.out.println(pay_editor);
		login_editor.remove(PRODUCTID);
		login_editor.remove(MINNERORDER);
		login_editor.remove(MCPORDER);
		login_editor.remove(MPAYSDKNAME);
		login_editor.remove(RECEIPT);
		login_editor.clear();
		return login_editor.commit();
	}
}
