/*
 * Connects over TCP with a 10 s connect timeout, then writes one request, flushes and reads one
 * response. The socket is closed afterwards on every path. A failed connect leaves connected false
 * and the socket closed, so a later call fails with an IOException and returns false. Each
 * instance serves one exchange; a second call meets a closed socket.
 */
package com.milerix.aonegame.net;

import android.util.Log;

import com.milerix.aonegame.message.AoneMessage;
import com.milerix.plugin.AoneAonesdkManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection for one request/response exchange. The connection is opened in the
 * constructor and closed by call().
 */
public class AoneSocket {

	private static final String TAG = "AoneSocket";

	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

	// Set by AoneGame.setApiHost or the "Api_Host" channel param; otherwise aonesdk.json's host.
	private static String mHost;

	boolean connected;

	private Socket mSocket;

	public AoneSocket() {
		// A host set through setHost, once present, applies to every later socket.
		String host = mHost != null ? mHost : AoneAonesdkManager.getHost();
		int port = AoneAonesdkManager.getPort();
		mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			connected = true;
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "connect " + host + ":" + port + " failed: " + e);
			connected = false;
			close();
		}
	}

	public static void setHost(String host) {
		mHost = host;
	}

	/**
	 * Sends request and reads the reply into response. False when either side fails.
	 */
	public boolean call(AoneMessage request, AoneMessage response) {
		try {
			if (request.writeBytes(mSocket.getOutputStream()) == -1) {
				return false;
			}
			mSocket.getOutputStream().flush();
			return response.readBytes(mSocket.getInputStream()) != -1;
		} catch (IOException e) {
			Log.e(TAG, "call failed: " + e);
			return false;
		} finally {
			close();
		}
	}

	private void close() {
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
