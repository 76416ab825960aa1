/*
 * Keeps an integer counter under google_id in the private preferences file google_client_id.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleKeeper {
	public static void saveClientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Reads the current value (0 if unset) and writes it back plus one, so repeated calls give
		// 1, 2, 3. commit writes synchronously.
		ed.putInt("google_id", getClientId(context) + 1);
		ed.commit();
	}
	
	public static int getClientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		int clientId = sp.getInt("google_id", 0);
		return clientId;
	}
	
	public static void resetClientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("google_id", 0);
		ed.commit();	
	}
}
