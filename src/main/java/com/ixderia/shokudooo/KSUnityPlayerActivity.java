/*
 * Extends the Unity host activity to connect game scripts with the Aone SDK. Static entry points
 * called from Unity find the live activity through UnityPlayer.currentActivity or mInstance, call
 * the SDK, and the SDK listeners answer through UnitySendMessage to one Unity object with
 * comma-joined strings. onCreate loads and initialises the SDK, and later lifecycle callbacks are
 * passed on to AoneSdkProxy. Static fields hold shared state: the account-bind flags refreshed
 * after login, role info cached by SetRoleInfo for ReportRoleInfo, and the in-game flag. The class
 * also handles back-button exit, toasts, ads, payments and sharing an image through the tweet
 * composer.
 */
package com.ixderia.shokudooo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.milerix.lib.AoneClient;
import com.milerix.lib.AoneResultListener;
import com.milerix.lib.AoneSdkProxy;
import com.ixderia.shokudo.MyUnityPlayerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSUnityPlayerActivity extends MyUnityPlayerActivity {

    private static final String s_SDKTag = "KSSDK";

    /**
     * Name of the Unity GameObject that receives every message this class sends.
     */
    private static final String s_UnityTargetObject = "SingletonManagers";
    ///////////////////////////////////////////////////////////////////////////回調函数名

    private static final String s_UnityLoginSuccess = "OnKSLoginSuccess";
    private static final String s_UnityLoginError = "OnKSLoginError";

    private static final String s_UnityForceLogout = "OnForceLogout";

    private static final String s_UnityRewardAdLoad = "OnRewardAdLoad";
    private static final String s_UnityFeedbackCallback = "OnFeedbackCallback";
    private static final String s_UnityShareCallback = "OnShareCallback";
    private static final String s_UnityPayError = "OnPayError";
    private static final String s_UnityPayFinished = "OnPayFinished";
    private static final String s_UnityTransGameIdsCallback = "OnTransGameIdsCallback";
    /**
     * Separator used to split the attribute string in ReportEvent.
     */
    private static final String s_UnitySplit = ",";

    /**
     * Set from Unity through SetIsGaming and read in gameExit.
     */
    private static boolean s_IsGaming = false;


    /**
     * Looks up the label resource of this package and resolves it. Any failure, such as a missing
     * package or string, prints the trace and returns null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before any other setup so the static ad and share helpers that post to
        // mInstance have an activity to use.
        mInstance = this;
        super.onCreate(savedInstanceState);
        // The SDK proxy is loaded before initSdk, and the later lifecycle forwards depend on it
        // having been loaded.
        AoneSdkProxy.load(this,savedInstanceState,null);
        initSdk();
    }
    public static void SetIsGaming(boolean bIsGaming){
        s_IsGaming = bIsGaming;
    }

    /**
     * Times in milliseconds, -1 until the first back press.
     */
    private long lastClickTime=-1;
    private long lastToastTime=-1;
    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: first press at t=0 shows the toast. A press at t=300 is ignored because the gap
        // is under 500. A press at t=1200 exits, because 1200 minus the toast time of 0 is under
        // 2000. An ignored press does not update lastClickTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime= System.currentTimeMillis();
            if(curTime- lastClickTime< 500) // 如果允點擊隔0.5秒以下定當同一次 不處理
                return false;
            lastClickTime = curTime;
            if(lastClickTime - lastToastTime< 2000) { // 2秒內且已有訊息 離開遊戲
                gameExit(null);
                return true;
            }
            MakeToast(" もう一度押すとゲームを閉じます!");
            lastToastTime = lastClickTime;
        }
        // Other keys and a back press that only shows the toast still reach the base handler.
        return super.onKeyDown(keyCode, event);
    }

    //////////////////////////////////////////
    public void gameExit(View view) {
        // Either branch ends the game through ExitGame.
        if(s_IsGaming)
        {
            ExitGame();
        }
        else
        {
            ExitGame();
        }
    }


    /**
     * Static handle to the latest created activity, used by helpers that post work to the UI
     * thread.
     */
    private static KSUnityPlayerActivity mInstance;



    private void initSdk() {
        Log.d("oversea","begin init sdk...");
        AoneSdkProxy.init(new AoneResultListener() {
            @Override
            public void onResult(int status, Hashtable<String, String> content) {
                // Status 0 counts as success: the SDK language is set to Japanese and user-login
                // mode is turned off. Any other status is only logged.
                if (status == 0) {
                    AoneClient.SelectLang("ja");
                    Log.d("oversea","init sdk. ok");
                    AoneClient.setUseUserLogin(false);
                }else{
                    Log.d("oversea","init sdk. failed!");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base handler runs first so image-picker results are routed there, then the SDK sees
        // every result.
        super.onActivityResult(requestCode, resultCode, data);
        AoneSdkProxy.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The base class stores the intent and updates the launch URI before the SDK receives it.
        AoneSdkProxy.onNewIntent(intent);
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The SDK writes into outState before the base activity saves it.
        AoneSdkProxy.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        AoneSdkProxy.onRestart();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        AoneSdkProxy.onDestroy();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        AoneSdkProxy.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AoneSdkProxy.onResume();
    }

    @Override
    protected void onStop()
    {
        AoneSdkProxy.onStop();
        super.onStop();
    }

    @Override
    protected void onStart()
    {
        AoneSdkProxy.onStart();
        super.onStart();
    }

    @Override
    public  void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        AoneSdkProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AoneSdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Does nothing when no activity is current. The cast assumes the current activity is this
     * class.
     */
    public static void Login() {
        if(UnityPlayer.currentActivity!=null)
            ((KSUnityPlayerActivity)UnityPlayer.currentActivity)._Login();
    }

    /**
     * The token and type are not used, so this runs the same quick registration as Login.
     */
    private void loginWithType(final String token, final int type){
        _Login();
    }

    public static void LoginWithType(final String token, final int type){
        if(UnityPlayer.currentActivity!=null)
            ((KSUnityPlayerActivity)UnityPlayer.currentActivity).loginWithType(token,type);
    }

    /**
     * Reads ANDROID_ID through the current activity, so an activity must exist when this is
     * called.
     */
    public static String getKSDeviceId() {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getKSDeviceMode() {
        return "";
    }

    public static String getKSOSVersion() {
        return "";
    }


    public static String getKSChannel() {
        return "";
    }


    public static String getAppMarket() {
        return "";
    }

    public static boolean isTablet() {
        return false;
    }

    public static void registerUserId(String userId) {

    }

    public static void initWXShare(final String appId, final String appSecret)
    {

    }

    public static void initSinaShare(final String appKey , final String redirectURL, final String scope)
    {

    }

    public static void initQQShare(final String appId , final String appKey)
    {

    }


    /**
     * Quick registration reports through the shared loginListener, which answers Unity with
     * OnKSLoginSuccess or OnKSLoginError.
     */
    private void _Login() {
        Log.d("oversea","begin login");
        AoneClient.setUseUserLogin(false);
        AoneClient.aoneQuickRegister(loginListener);
    }

    public static void Logout() {
        if(UnityPlayer.currentActivity!=null)
            ((KSUnityPlayerActivity)UnityPlayer.currentActivity)._Logout();
    }

    private void _Logout() {
        AoneClient.Logout(new AoneResultListener() {
            @Override
            public void onResult(int status, Hashtable<String, String> content) {
                // Only status 4 is treated as a finished logout, and no message is sent for any
                // other status.
                if (status == 4) {
                    UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnKSLogout", "");
                }
            }
        });
    }
    public static void CreateInheritance(final String s) {
        if(UnityPlayer.currentActivity!=null)
            ((KSUnityPlayerActivity)UnityPlayer.currentActivity)._CreateInheritance(s);
    }

    private void _CreateInheritance(final String s) {
        AoneClient.setUseUserLogin(false);
        Log.d("inheritance",s);

        AoneClient.aoneCreateInheritance(s, new AoneResultListener() {
            @Override
            public void onResult(int status, Hashtable<String, String> content) {
                // On success the bind flags are refreshed and Unity gets "0,account,password". On
                // failure it gets only the status, for example "3".
                if (status == 0) {
                    queryBind();
                    UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnCreateInheritance", String.format("%d,%s,%s",0,content.get("account"),content.get("password")));
                }else{
                    UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnCreateInheritance", String.format("%d",status));
                }
            }
        });
    }

    public static void CertificateAdult() {

    }
    /**
     * Shared by _Login and BindAccount. On success the bind flags are refreshed before Unity is
     * told, so QueryBindStatus is current when Unity reacts. Success sends "userId,token" and
     * failure sends "status,error", for example "5,error".
     */
    private static AoneResultListener loginListener = new AoneResultListener() {
        @Override
        public void onResult(int status, Hashtable<String, String> content) {
            if (status == 0) {
                queryBind();
                String uid = String.format("%d,%s",AoneClient.UserID(),AoneClient.GetToken());
                Log.d("oversea",uid);
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginSuccess, uid);
                Log.d("oversea","login ok");

            } else {
                String uid = String.format("%d,%s",status,"error");
                Log.d("oversea","login failed"+uid);
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginError, uid);
            }
        }
    };

    public static void BindAccount(String platform){
        // Third-party login reuses loginListener, so a successful bind reaches Unity as a login
        // success.
        AoneClient.aoneThirdPartyLogin(platform, loginListener);
    }

    private static boolean s_twitter_bind = false;
    private static boolean s_google_bind = false;
    private static boolean s_facebook_bind = false;

    /**
     * Names must match exactly in lower case, and an unknown name gives false. The values come
     * from the last queryBind and are false before any successful login.
     */
    public static boolean QueryBindStatus(String aName){
        if ("twitter".equals(aName)) {
            return s_twitter_bind;
        }else if("google".equals(aName)){
            return s_google_bind;
        }else if("facebook".equals(aName)){
            return s_facebook_bind;
        }
        return false;
    }

    /**
     * Each flag becomes true only when the SDK query for that platform returns 0.
     */
    private static void queryBind(){
        s_twitter_bind = false;
        s_google_bind = false;
        s_facebook_bind = false;

        s_twitter_bind = (AoneClient.aoneQueryBindOtherAccount("twitter")==0);
        s_facebook_bind = (AoneClient.aoneQueryBindOtherAccount("facebook")==0);
        s_google_bind = (AoneClient.aoneQueryBindOtherAccount("google")==0);
    }

    /**
     * Unlike loginListener, this does not call queryBind, so the bind flags keep their earlier
     * values.
     */
    public static void LoginWithInheritance(String userName,String password){
        AoneClient.aoneInheritanceLogin(userName,password, new AoneResultListener() {
            @Override
            public void onResult(int status, Hashtable<String, String> content) {
                if (status == 0) {
                    String uid = String.format("%d,%s",AoneClient.UserID(),AoneClient.GetToken());
                    UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginSuccess, uid);

                } else {
                    String uid = String.format("%d,%s",status,"error");
                    UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginError, uid);
                }
            }
        });
    }


    public static void showUserFeedback() {

    }

    public static  void InitAD(String unityListener,String appId,String privateKey,String adId,String vname,String extension){
    }

    public static void SyncData(String data){

    }


    public static boolean isRewardVideoADReady() {

        // Reports the ad as ready without asking the SDK.
        return true;
    }

    private static void requestRewardVideoAd(String type) {

    }
    private static void requestRewardVideoAdAuto(String type,String extension,String vname) {
    }

    public static void showRewardVideoAd(String extension,String vname) {
        // The ad is shown on the UI thread, and its progress reaches Unity through adListener.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String,String> ht = new Hashtable<>();
                ht.put("AdType","Reward");
                AoneClient.showAds(ht,0,adListener );
            }
        });

    }


    public static void shareImage(final String imageAbsPath, final int type) {

        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File image = new File(imageAbsPath);
                // The authority is the package name plus ".provider". FileProvider throws if the
                // file is not under one of that provider's configured paths.
                Uri bmpUri = FileProvider.getUriForFile(mInstance.getApplicationContext(),mInstance.getApplication().getPackageName() + ".provider", image);
                String content = "";
                // Types 0 and 1 post the same hashtags, and any other type posts empty text.
                switch (type) {
                    case 0:
                        content = "#幻想レストラン#幻レス";
                        break;
                    case 1:
                        content = "#幻想レストラン#幻レス";
                        break;
                    default:
                        content = "";
                        break;
                }

                TweetComposer.Builder builder = new TweetComposer.Builder(mInstance).text(content).image(bmpUri);
                builder.show();

            }
        });
    }

    private static  AoneResultListener adListener = new AoneResultListener() {
        @Override
        public void onResult(int status, Hashtable<String, String> content) {

            // Status 0, 1 and 2 map to finish, start and close, and anything else is sent as error
            // with its status. The labels already end in a comma, so status 0 sends
            // "finish,,oversea,0" with an empty field after the label.
            if(status == 0)
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad, String.format("%s,%s,%d","finish,","oversea",0));
            else if(status == 1)
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad, String.format("%s,%s,%d","start,","oversea",0));
            else if(status == 2)
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad, String.format("%s,%s,%d","close,","oversea",0));
            else {
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad, String.format("%s,%s,%d","error,","oversea",status));
            }
        }
    };


    public static void ExitGame(){
        if(UnityPlayer.currentActivity!=null)
            ((KSUnityPlayerActivity)UnityPlayer.currentActivity).finish();
        // The activity is finished and then the process is killed, so nothing after finish() gets
        // a chance to run normally.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * Posting to the UI thread lets Unity call this from its own thread.
     */
    public void MakeToast(final String content){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, content, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * queuing another. It is bound to the activity that was current on the first call.
     */
    private static Toast toast = null;
    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(UnityPlayer.currentActivity, "", Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    public static void ReportEvent(String what,String attribs){
        Map<String,String> log_map = new HashMap<>();
        // Alternating entries become key and value, so "a,1,b,2" gives a→1 and b→2. A trailing key
        // with no value is dropped. Only the event name is passed to LogEvent.
        String[] attribs_str = attribs.split(s_UnitySplit);
        String key = "";
        for(int i =0;i<attribs_str.length;i++)
            if(i%2==0)
                key = attribs_str[i];
            else
                log_map.put(key,attribs_str[i]);
        AoneClient.LogEvent(what);
    }

    private static String s_roleId;
    private static String s_roleName;
    private static String s_roleLevel;
    private static String s_serverId;
    private static String s_serverName;
    /**
     * Cached until ReportRoleInfo submits them.
     */
    public static void SetRoleInfo(String serverName,String serverId,String roleName,String roleId,String roleLevel){
        s_serverName = serverName;
        s_serverId = serverId;
        s_roleName = roleName;
        s_roleId = roleId;
        s_roleLevel = roleLevel;
    }

    /**
     * Types 0 to 3 map to login, createRole, roleUp and logout, and any other type submits an
     * empty event type. Only type 2 replaces the cached level.
     */
    public static void ReportRoleInfo(int type,String roleLevel){
        boolean isEventLogin = false;
        String eventType = "";
        if (type == 0) {
            eventType = "login";
            isEventLogin = true;
        }
        else if (type == 1) {
            eventType = "createRole";
        }else if (type == 2) {
            s_roleLevel = roleLevel;
            eventType = "roleUp";
        }
        else if (type == 3) {
            eventType = "logout";
        }
        // The cached level must be numeric, so SetRoleInfo has to run first. Otherwise parseInt
        // throws NumberFormatException.
        AoneClient.SubmitRoleData(s_roleId,s_roleName,Integer.parseInt(s_roleLevel),s_serverId,s_serverName,0,isEventLogin,eventType,System.currentTimeMillis());

    }


    public static void payFromUnityByJson(String json){
        try {
            // productId, extension and productName must all be present as strings. A missing one
            // throws JSONException, which is printed, and then no payment starts and Unity gets no
            // message.
            JSONObject jsonObject = new JSONObject(json);
            final String productId = jsonObject.getString("productId");
            final String ext = jsonObject.getString("extension");
            final String productName = jsonObject.getString("productName");
            Log.d("pay",productId +"with ext: "+ext);

            // Quantity is always 1. Success sends "productId,productName,extension", and failure
            // sends "status,payFailed", for example "2,payFailed".
            AoneClient.Pay(productId, 1,ext,new AoneResultListener() {
                @Override
                public void onResult(int status, Hashtable<String, String> content) {

                    if (status == 0) {
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityPayFinished, String.format("%s,%s,%s",productId,productName,ext));

                    }else{
                        UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityPayError, String.format("%s,%s",status,"payFailed"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void SyncAntiAddictStatus(){
    }
}
