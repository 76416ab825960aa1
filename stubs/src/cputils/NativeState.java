// Stand-in for the native library behind indi.cputils.Helper (stubs/native/cputils.c): reads back
// what it keeps.
package cputils;

import android.content.res.AssetManager;

public class NativeState {
    public static native AssetManager assetsMgr();

    public static native String writablePath();

    public static native String externalWritablePath();
}
