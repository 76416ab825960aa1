/*
 * Checks and requests Android runtime permissions for an Activity or Context. The code-only
 * requestPermissionDialog asks PermissionsHelper for the permissions not yet granted and requests
 * them in one batch. The other overload and hasPermission only read the grant state, and that
 * state counts as granted below Android 6.0.
 */
package com.milerix.lib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * @describe 权限工具类
 */

public class PermissionHelper {
    /**
     * 获取未经过授权的权限列表并请求授权
     */
    public static boolean requestPermissionDialog(Activity activity,int  request_Code) {
        String[] not_grant_permisssion = PermissionsHelper.getNotGrantPermissions(activity, PermissionsHelper.getPermissions());
        // A null or empty array means nothing remains to request, so no dialog is shown and false
        // is returned.
        if (not_grant_permisssion == null || not_grant_permisssion.length == 0) {
            return false;
        } else {
            // The user's answer arrives later in the Activity's onRequestPermissionsResult with
            // this request code.
            activity.requestPermissions(not_grant_permisssion, request_Code);
            return true;
        }
    }

    /**
     * 是否拥有指定权限
     */
    public static boolean requestPermissionDialog(Activity context, String permission,int  request_Code) {
        // Reports the current grant state of the one permission through hasPermission; no dialog
        // is requested here.
        boolean mPermission = false;
        if (!hasPermission(context, permission)) {
            mPermission = false;
        } else {
            mPermission = true;
        }
        return mPermission;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean twiceShowRequestPermission(Activity context, String permission) {
        // True when the user has denied the permission before without choosing not to be asked
        // again.
        return context.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 判断传入的上下文是否拥有对应权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23, permissions are granted at install time, so true is returned without
        // checking.
        if (canMakeSmores()) {
            return context.checkSelfPermission(permission) == PackageManager
                    .PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 检测系统是否是6.0及以上
     *
     * @return boolean
     */
    public static boolean canMakeSmores() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 (Android 6.0) onward.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
