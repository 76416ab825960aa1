/*
 * Shows the overseas login choice screen and passes Facebook, Google, Line and visitor button taps
 * to AoneGame. The third-party plugin reports back through onResult. On success it sends an OAuth
 * request, and a server reply of 0 saves the third-party account, completes the login, sends
 * analytics and shows the success message. Failures go to the game's login listener, and the back
 * key reports a cancel. onActivityResult forwards results to the plugin manager so the third-party
 * SDK receives them.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class AoneOveaseasActivity extends FragmentActivity implements View.OnClickListener, AoneLoginResultListener{

    private static final String TAG = "AoneOveaseasActivity";

    private Button mButtonFB;
    private Button mButtonGG;
    private Button mButtonVisitor;
    private Button mButtonLine;
    private String mSdkName ="";
    String userInfo = "";
    private String mUser = "";
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "hasGoogle" extra picks the layout for "3", "4", "5" or "7". Any other value sets no
        // content view.
        String hasGoogle = bundle.getString("hasGoogle");
        if("3".equals(hasGoogle)) {
            setContentView(AoneUiUtils.getResLayoutId(this, "aone_overseas_login"));
        }else if("4".equals(hasGoogle)){
            setContentView(AoneUiUtils.getResLayoutId(this, "aone_overseas_login_nogoogle"));
        }else if("5".equals(hasGoogle)){
            setContentView(AoneUiUtils.getResLayoutId(this, "aone_overseas_login_dl_qipai"));
        }else if("7".equals(hasGoogle)){
            setContentView(AoneUiUtils.getResLayoutId(this, "aone_overseas_login_onlyfacebook"));
        }
        // Marks the flow as not finished. The back key sets it to true again before closing.
        AoneLoginManager.setLogined(false);
        initView();
    }

    private void initView() {
        mButtonFB = (Button) findViewById(AoneUiUtils.getResId(this, "aone_button_fb"));
        mButtonGG = (Button) findViewById(AoneUiUtils.getResId(this, "aone_button_gg"));
        mButtonVisitor = (Button) findViewById(AoneUiUtils.getResId(this, "aone_button_visitor"));
        mButtonLine = (Button) findViewById(AoneUiUtils.getResId(this, "aone_button_line"));

        // Each layout variant holds a different set of buttons, so missing buttons are null and
        // are skipped.
        if(null!=mButtonFB)
        mButtonFB.setOnClickListener(this);
        if(null!=mButtonGG)
        mButtonGG.setOnClickListener(this);
        if(null!=mButtonVisitor)
        mButtonVisitor.setOnClickListener(this);
        if(null!=mButtonLine)
        mButtonLine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonFB) {
            AoneGame.thirdPartyLogin2(this, AoneGame.getLoginListener(), "facebook");
        } else if (v == mButtonGG) {
            // Google and Line are made unclickable to block repeated launches. onResume makes them
            // clickable again when the screen returns.
            mButtonGG.setClickable(false);
           AoneGame.thirdPartyLogin2(this, AoneGame.getLoginListener(), "google");
        } else if (v == mButtonVisitor) {
            AoneGame.quickLogin(this, AoneGame.getLoginListener());
        }else if (v == mButtonLine) {
            mButtonLine.setClickable(false);
            AoneGame.thirdPartyLogin2(this, AoneGame.getLoginListener(), "line");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Login overseas activity", "onActivityResult, resultCode:"+resultCode);
        Log.d("Login overseas activity", "onActivityResult, requestCode:"+requestCode);
        // Results are forwarded to the plugin first, so third-party SDK sign-in screens get their
        // result.
        AonePluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int result, String msg) {
        System.out.println("msg===="+msg);
        String loginType = "";
        // Only "google" sets a type. Any other message gives an empty loginType for the OAuth
        // request.
        if (msg.equals("google")) {
            loginType="google";
        }
        if (result==0) {
            oauthLogin(loginType, AonePluginManager.getSessionID());
        } else {
            // Result 5 raises no failure callback. Every other non-zero result is reported as
            // "login fail".
            if (result==5) {
                //do nothing
            }
            else {
                System.out.println("-----------------AoneThirdpatyLogin====");
                AoneErrorInfo errorInfo = new AoneErrorInfo(result, "login fail");
                AoneGame.getLoginListener().onLoginFailed(errorInfo);
            }
        }
    }

    private void oauthLogin(final String loginType, final String thirdPartyToken) {
        System.out.println("thirdLogin oauthLogin:"+loginType);
        // runOnUiThread runs the request at once when called on the UI thread, and otherwise posts
        // it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AoneRequest.create().oauthLogin(loginType, thirdPartyToken, new AoneRequest.RequestCallback2() {

                    @Override
                    public void onResponse(int errCode, Bundle bundle) {
                        Log.d(TAG, "oauthLogin receive code:" + errCode);

                        if (errCode != 0) {
                            AoneUiUtils.showNetError(AoneOveaseasActivity.this, errCode);
                            AoneErrorInfo errorInfo = new AoneErrorInfo(errCode, "login fail");
                            AoneGame.getLoginListener().onLoginFailed(errorInfo);
                        } else {
                            String user = "";
                            if (AoneLoginManager.getRecentAccount()!=null) {
                                user = AoneLoginManager.getRecentAccount().getAccount();
                            }
                            String userId = bundle.getString("userId");
                            String token = bundle.getString("token");
                            onLoginSuccess(userId, thirdPartyToken, loginType, token);
                        }
                    }
                });
            }
        });
    }

    private void onLoginSuccess(String userId, String thirdPartyToken, final String loginType, String tokenStr) {
        if (loginType != AoneConstants.LOGINTYPE_AONE) {
            // When the config asks for it, the saved account and its type are read back from
            // AoneKeeper and copied to the plugin manager.
            AoneLoginManager.saveThirdpartyAccount(userId, thirdPartyToken, loginType, "");
            if (AoneConfigManager.isNeedAccountAndType()){
                AonePluginManager.setRecentAccount(AoneKeeper.getRecentAccount().getAccount());
                AonePluginManager.setRecentAccountType(AoneKeeper.getRecentAccount().getType());
            }
        }
        // The login type is stored before AoneLoginManager.onLoginSuccess, which reports the
        // login.
        AoneLoginManager.setLoginType(loginType);
        AoneLoginManager.onLoginSuccess(AoneOveaseasActivity.this, userId , tokenStr);

        if (loginType != AoneConstants.LOGINTYPE_AONE) {
            // The shown name is the name field if set, otherwise the stored nickname, otherwise
            // the userId. For example, userId "123" with nickname "Ann" shows "Ann".
            mUser = userId;
            String nickName = "";
            if (name!=null && name.length()>0) {
                nickName = name;
            } else {
                nickName = AoneLoginManager.getNickName(mUser);
            }
            if (nickName!=null && nickName.length()>0) {
                mUser = nickName;
            }
        }

        // Third-party types use the plugin's analytics name plus " login". LOGINTYPE_AONE sends
        // plain "login".
        if (!AoneConstants.LOGINTYPE_AONE.equals(loginType)) {
            AoneGame.analytics(AonePluginManager.getLoginAnalyticsByName(loginType)+" login", getLoginUId(userId));
        } else {
            AoneGame.analytics("login", getLoginUId(userId));
        }
        AoneGame.setThirdLoginClicked(false);
        AoneUiUtils.showLoginSuccess(AoneOveaseasActivity.this, mUser);

    }

    private Hashtable<String, Object> getLoginUId(String userId) {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("userId", userId);
        return table;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel, marks the flow finished, closes the screen, and consumes the key
        // so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AoneGame.getLoginListener().onLoginCanceled();
            AoneLoginManager.setLogined(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(null!=mButtonFB)
        mButtonFB.setClickable(true);
        if(null!=mButtonGG)
        mButtonGG.setClickable(true);
        if(null!=mButtonLine)
        mButtonLine.setClickable(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!AoneLoginManager.isLogined()){
            System.out.println("AoneOverseasActivity onStop finish()~");
        }
        System.out.println("AoneOverseasActivity onStop~");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("AoneOverseasActivity onDestroy~");
    }
}
