// Stand-in for Unity's UnityPlayerActivity: the activity that hosts the engine.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class UnityPlayerActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.loadPlugins();
        UnityPlayer.currentActivity = this;
    }

    /** The engine takes every key for the game's input. */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always true here; the engine's activity returns what its player's injectEvent gives.
        return true;
    }
}
