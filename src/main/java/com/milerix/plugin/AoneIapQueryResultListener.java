/*
 * Single callback delivering an integer code and message from a query.
 */
package com.milerix.plugin;

/**
 * Result of a pay-status query: 0 means the stored record can be committed.
 */
public interface AoneIapQueryResultListener {
	void onQueryResult(int code, String msg);
}
