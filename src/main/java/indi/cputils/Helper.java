/*
 * Keeps an application Context in a static field and passes its asset manager, internal files
 * directory and external files directory to the native setters, all through one Init call.
 */
package indi.cputils;

import android.content.Context;
import android.content.res.AssetManager;

public class Helper {
    /**
     * Set only by Init, so getContext returns null until Init has run.
     */
    static Context sContext;

    public static void Init(final Context context) {
        sContext = context;
        SetAssetsMgr(context.getAssets());
        SetWritablePath(context.getFilesDir().toString());
        SetExternalWritablePath(context.getExternalFilesDir(null).toString());
    }

    public static Context getContext() {
        return sContext;
    }

    public static native void SetAssetsMgr(AssetManager assetsMgr);

    public static native void SetWritablePath(String path);
    public static native void SetExternalWritablePath(String path);
}
