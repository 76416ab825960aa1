/*
 * Static entry points that an Activity calls from its own lifecycle callbacks. Each one hands its
 * arguments unchanged to the listener returned by PluginWrapper.getActivityEventListener().
 * Plugins such as GooglePlayBilling add their own listeners to it through addListener. Each call
 * fetches that listener again, so whatever listener PluginWrapper holds at the time receives the
 * event.
 */
package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity 状态代理类
 * 负责接收Activity中的生命周期并转发到PluginWrapper对象
 *
 */
public class AoneProxy {

    public static void onCreate(Bundle savedInstanceState) {
    	PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
    }

    public static void onStart() {
    	PluginWrapper.getActivityEventListener().onActivityStart();
    }

    public static void onResume() {
    	PluginWrapper.getActivityEventListener().onActivityResume();
    }

    public static void onRestart() {
    	PluginWrapper.getActivityEventListener().onActivityRestart();
    }

    public static void onPause() {
    	PluginWrapper.getActivityEventListener().onActivityPause();
    }

    public static void onStop() {
    	PluginWrapper.getActivityEventListener().onActivityStop();
    }

    public static void onDestroy() {
    	PluginWrapper.getActivityEventListener().onActivityDestroy();
    }

    public static void onSaveInstanceState(Bundle outState) {
    	PluginWrapper.getActivityEventListener().onSaveInstanceState(outState);
    }
    
    /**
     * The billing helper only sees a purchase flow's outcome if the Activity forwards
     * onActivityResult here with the request code it received.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
    }
    
    public static void onNewIntent(Intent intent) {
    	PluginWrapper.getActivityEventListener().onNewIntent(intent);
    }
}
