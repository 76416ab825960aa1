/*
 * Requests a runtime permission for the Unity side and reports the outcome by sending a message to
 * the GrantPermissionCallback method of the "SingletonManagers" object. The reply is
 * permissionEnum as a string on success and its negation on denial or error, so permissionEnum has
 * to be positive for the two cases to differ. Success is reported at once if the permission is
 * already held or the platform is below API 23. Otherwise a temporary fragment with no view is
 * added; it asks in onStart and removes itself once the result arrives.
 */
package com.ixderia.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionGranter
{
	private static final String UNITY_CALLBACK_METHOD_NAME = "GrantPermissionCallback";
	private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "SingletonManagers";

	public static void grantPermission(final String permissionString, final int permissionEnum)
	{
		// Below API 23 permissions are granted at install time, so success is reported without
		// asking.
		if (Build.VERSION.SDK_INT < 23)
		{
			Log.i("Unity", "Build.VERSION.SDK_INT < 23: " + Build.VERSION.SDK_INT);

			UnityPlayer.UnitySendMessage(
					UNITY_CALLBACK_GAMEOBJECT_NAME,
					UNITY_CALLBACK_METHOD_NAME,
					String.valueOf(permissionEnum));
			return;
		}

		try
		{
			if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED)
			{
				UnityPlayer.UnitySendMessage(
					UNITY_CALLBACK_GAMEOBJECT_NAME,
					UNITY_CALLBACK_METHOD_NAME,
					String.valueOf(permissionEnum));
				return;
			}

			final FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
			// The fragment receives onRequestPermissionsResult itself, so the host activity does
			// not need to forward it.
			Fragment f = new Fragment()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					// Requesting in onStart makes the request only once the fragment is attached
					// to the activity.
					requestPermissions(new String[]{permissionString}, permissionEnum);
				}

				@Override
				public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
				{
					// permissionEnum doubles as the request code, so results for other requests
					// are ignored.
					if (requestCode != permissionEnum)
						return;

					// Only one permission is requested, so grantResults[0] is its result; an empty
					// array counts as a denial.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						UnityPlayer.UnitySendMessage(
							UNITY_CALLBACK_GAMEOBJECT_NAME,
							UNITY_CALLBACK_METHOD_NAME,
							String.valueOf(requestCode));
					}
					else
					{
						UnityPlayer.UnitySendMessage(
							UNITY_CALLBACK_GAMEOBJECT_NAME,
							UNITY_CALLBACK_METHOD_NAME,
							String.valueOf(-permissionEnum));
					}

					// Removing the fragment after the result keeps one fragment from piling up per
					// request.
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.remove(this);
					ft.commit();
				}
			};

			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Container id 0 adds the fragment without placing it in a view.
			ft.add(0, f);
			ft.commit();
		}
		catch (Exception e)
		{
			Log.w("Unity", String.format("Unable to request permission: %s", e.getMessage()));

			UnityPlayer.UnitySendMessage(
					UNITY_CALLBACK_GAMEOBJECT_NAME,
					UNITY_CALLBACK_METHOD_NAME,
					String.valueOf(-permissionEnum));
		}
	}

	public static boolean checkSystemWritePermission(boolean requestIfNo)
	{
		boolean retVal = true;
		// From API 23 writing system settings needs a separate user grant; on earlier versions it
		// is treated as held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			retVal = Settings.System.canWrite(UnityPlayer.currentActivity);
			if (!retVal && requestIfNo)
			{
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
				// The settings screen is only opened here, so the returned value reflects the
				// state before the user acts.
				UnityPlayer.currentActivity.startActivityForResult(intent, 666);
			}
		}

		return retVal;
	}
}
