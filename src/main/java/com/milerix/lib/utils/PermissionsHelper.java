/*
 * Returns a fixed pair of permissions, and filters any given array down to those
 * PermissionHelper.hasPermission reports as not held, keeping their input order.
 */
package com.milerix.lib.utils;

import android.Manifest;
import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the SDK asks for, and which of them are not granted yet.
 */
public class PermissionsHelper {

	/**
	 * Phone state for the device id, storage for shared images.
	 */
	public static String[] getPermissions() {
		return new String[] { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	public static String[] getNotGrantPermissions(Activity activity, String[] permissions) {
		// An empty input, or one where every permission is held, yields a zero-length array rather
		// than null, so callers can test its length.
		List<String> notGranted = new ArrayList<String>();
		for (String permission : permissions) {
			if (!PermissionHelper.hasPermission(activity, permission)) {
				notGranted.add(permission);
			}
		}
		return notGranted.toArray(new String[0]);
	}
}
