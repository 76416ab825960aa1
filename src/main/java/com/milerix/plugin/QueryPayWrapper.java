/*
 * A lazily created singleton that holds one query result listener and relays query and re-delivery
 * results to it. getInstance uses double-checked locking. setQueryResultListener replaces any
 * previous listener, and onQueryPayResult drops the result when no listener is set.
 */
package com.milerix.plugin;

public class QueryPayWrapper {
	private static QueryPayWrapper wrapper;
	private AoneIapQueryResultListener mQueryResultListener;

	private QueryPayWrapper() {
	}

	public static QueryPayWrapper getInstance() {
		if (wrapper == null) {
			synchronized (QueryPayWrapper.class) {
				if (wrapper == null) {
					wrapper = new QueryPayWrapper();
				}
			}
		}
		return wrapper;
	}

	/**
	 * 设置查询订单支付结果的监听
	 */
	public void setQueryResultListener(
			AoneIapQueryResultListener mQueryResultListener) {
		this.mQueryResultListener = mQueryResultListener;
	}

	public AoneIapQueryResultListener getQueryResultListener() {
		return mQueryResultListener;
	}

	/**
	 * 查询补单及支付结果回调
	 */
	public void onQueryPayResult(int ret, String msg) {
		System.out.println("-------------onQueryPayResult");
		if (mQueryResultListener != null) {
			mQueryResultListener.onQueryResult(ret, msg);
		}
	}
}
