/*
 * Binds to Google Play services' advertising-id service and asks for the id with a raw Binder
 * transaction. The id is kept in a volatile static that getAdId reads. initAdId runs the lookup on
 * a new worker thread, so getAdId returns "" until that thread stores a non-null id. It also stays
 * "" when the bind fails or the call throws. fetchAdId passes the binder from the connection
 * callback to the blocked worker through a one-slot queue, and unbinds in a finally once bound.
 */
package com.milerix.aonegame.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the Google advertising id from Google Play services' identifier service, off the main
 * thread, and keeps it for AoneDevice.getIdfa(). Without Play services the id stays "".
 */
public class AoneAdvertisingIdClient {

	private static final String TAG = "AoneAdvertisingIdClient";

	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	private static final int TRANSACTION_GET_ID = 1;

	/**
	 * volatile, so an id written by the worker thread is seen by callers on other threads.
	 */
	private static volatile String mAdId = "";

	public static void initAdId(Context context) {
		// Only the application context is carried onto the background thread and used for binding,
		// not the caller's context.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = fetchAdId(appContext);
					if (id != null) {
						mAdId = id;
					}
				} catch (Exception e) {
					Log.e(TAG, "advertising id not available: " + e);
				}
			}
		}).start();
	}

	public static String getAdId() {
		return mAdId;
	}

	private static String fetchAdId(Context context) throws Exception {
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(ACTION);
		intent.setPackage(GMS_PACKAGE);
		// false means no matching service could be bound, and the id is left as it was.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			return null;
		}
		try {
			// Blocks until onServiceConnected runs, and Android delivers that callback on the main
			// thread, so fetchAdId must only run on the worker, never on the main thread.
			IBinder binder = binders.take();
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				binder.transact(TRANSACTION_GET_ID, data, reply, 0);
				// Rethrows any exception the service wrote into the reply before the id string is
				// read.
				reply.readException();
				return reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
		} finally {
			context.unbindService(connection);
		}
	}
}
