/*
 * Shows a "logging in" screen for the most recently used account and picks one of three login
 * paths: quick login for a temp account, third-party OAuth for a non-empty type other than
 * LOGINTYPE_AONE, or account and password login otherwise. Each network response is dropped once
 * mDismissing is set. On success, completion is put off by LOGIN_DURATION through one reused
 * Handler, and that delayed runnable finishes the login, sends analytics and closes the host
 * activity. For "wechat", an AsyncTask first trades a stored refresh token for an access token.
 * Failures and the cancel button go through cancelLoginSuccess, which asks the host for another
 * fragment.
 */
package com.milerix.aonegame.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AonePluginManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AoneLoginingFragment extends Fragment implements View.OnClickListener {

    public static String TAG = "AoneLoginingFragment";

    protected Context mContext;
    protected AoneFragmentListener mChangeListener;

    protected String account;
    /**
     * Only ever set to true, by cancelLoginSuccess. Every response callback and onPostExecute
     * return early once it is set, so a late reply cannot restart the flow.
     */
    private boolean mDismissing;
    private long mLoginStartTime;
    private Handler mHandler;
    /**
     * Delay in milliseconds: 3 * 1000 = 3000, so a successful login keeps this screen up for three
     * seconds before completing.
     */
    private static long LOGIN_DURATION = 3*1000;
    /**
     * Starts empty so that oauthLogin loads it from the account on first use and reuses it after
     * that.
     */
    private String thirdPartyUId = "";
    /**
     * Set by a successful quickLogin and reset by the delayed runnable, which uses it to choose
     * the quick-login branch.
     */
    private boolean isQuickLogin = false;

    /**
     * Set only by oauthLogin2. When it is non-empty, the analytics event name comes from the
     * plugin's name for this type.
     */
    private String mLoginType = "";
    private AoneAccountInfo mAccountInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AoneUiUtils.setLoginState(3);
        AonePluginManager.loadUserPlugins(getActivity());
        // mContext is stored here, before onCreateView and onViewCreated use it to look up
        // resources and to cast to the listener.
        mContext = getActivity();
        AoneUtils.setLang(mContext, AoneGame.getLang());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is found by name at runtime. attachToRoot is false because the fragment
        // manager attaches the returned view itself.
        return inflater.inflate(getResLayoutId("aone_logining"),
                container, false);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed-success runnable so that it cannot finish the login after the
        // fragment is gone.
        if (null!=mHandler) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The host activity must implement AoneFragmentListener, or this cast throws
        // ClassCastException.
        mChangeListener = (AoneFragmentListener) mContext;

        mAccountInfo = AoneLoginManager.getRecentAccount();
        System.out.println("AoneLoginingFragment====mAccountInfo.getThirdPartyUId()=="+mAccountInfo.getThirdPartyUId());
        view.findViewById(getResId("button_cancel")).setOnClickListener(this);

        String loginType = mAccountInfo.getType();
        account = mAccountInfo.getAccount();

        // For third-party types, a stored nickname replaces the shown account. For example,
        // account "abc" with nickname "Bob" shows "Bob". The same field is later saved by
        // onLoginSuccess.
        if (!"".equals(loginType) && !AoneConstants.LOGINTYPE_AONE.equals(loginType)) {
            AoneGame.setLoginType(loginType);
            String nickName = AoneLoginManager.getNickName(account);
            if (nickName.length()>0) {
                account = nickName;
            }
        }

        TextView textViewAccount = (TextView) view.findViewById(getResId("textviewAccount"));
        textViewAccount.setText(account);

        Log.d(TAG, "onViewCreated"+mAccountInfo.isTempAccount());
        // A temp account always takes quick login, whatever its type. Only non-temp accounts
        // branch on type.
        if (mAccountInfo.isTempAccount()) {

            quickLogin();
        } else {
            if (loginType != null && !"".equals(loginType) && !loginType.equals(AoneConstants.LOGINTYPE_AONE)) {
                oauthLogin(mAccountInfo.getType(), mAccountInfo.getPassword());
            } else {
                login();
            }
        }
    }

    /**
     * Wraps the userId in a one-entry table that is passed as the analytics parameters.
     */
    private Hashtable<String, Object> getLoginUId(String userId) {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("userId", userId);
        return table;
    }

    public void login() {
        mLoginStartTime = System.currentTimeMillis();
        // Sends the saved account and password. On errCode 0 it stores the token and login type
        // before the delayed success is scheduled.
        AoneRequest.create().login2(mAccountInfo.getAccount(),
                mAccountInfo.getPassword(), new AoneRequest.RequestCallback2() {

                    @Override
                    public void onResponse(int errCode, Bundle bundle) {

                        Log.d(TAG, "login receive code:" + errCode);
                        if (mDismissing) {
                            return;
                        }
                        if (errCode == 0) {
                            System.out.println("LOGIN_DURATION============"+LOGIN_DURATION);
                            AoneGame.setToken(bundle.getString("token"));
                            AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
                            // Success is not applied at once; it is posted with the LOGIN_DURATION
                            // delay.
                            onLoginSuccessWithDelay(bundle.getString("userId"), bundle.getString("token"), LOGIN_DURATION);
                        } else {
                            AoneUiUtils.showNetError(mContext, errCode);
                            // This also sets mDismissing and clears pending handler callbacks, so no
                            // delayed success can still fire.
                            cancelLoginSuccess();
                        }
                    }
                }
        );

    }

    private void oauthLogin(String loginType, String accessToken) {
        System.out.println("oauthLogin loginType=="+loginType);
        // Only "wechat" takes the refresh-token path. Other types, and "wechat" with an empty uid,
        // fall through to oauthLogin2 with the saved password used as the access token.
        if("wechat".equals(loginType)) {
            if (thirdPartyUId==null || thirdPartyUId.length()<=0) {
                thirdPartyUId = mAccountInfo.getThirdPartyUId();
                System.out.println("AoneLoginingFragment===thirdPartyUId==="+thirdPartyUId);
                if (thirdPartyUId==null ||thirdPartyUId.length()<0) {
                    Log.e(TAG, "login type is " + loginType + ",thirdPartyUId must has a value");
                    return;
                }
            }

            System.out.println("AoneLoginFragment===isTokenInvalid");
            if (thirdPartyUId != null && thirdPartyUId.length() > 0) {
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("loginType", loginType);
                String refreToken = AoneLoginManager.getRefreToken(thirdPartyUId);
                System.out.println("thirdPartyUid=="+thirdPartyUId);

                // The keys "loginType" and "refreshToken" are the ones doInBackground reads back.
                params.put("refreshToken", AoneLoginManager.getRefreToken(thirdPartyUId));
                new OauthLoginAsyncTask().execute(params);
                return;
            }
        }

        oauthLogin2(loginType, accessToken);
    }

    private void oauthLogin2(final String loginType, final String accessToken) {
        // Recorded here so the delayed runnable can later pick the analytics event name for this
        // type.
        mLoginType = loginType;
        AoneRequest.create().oauthLogin(loginType, accessToken, new AoneRequest.RequestCallback2() {

            @Override
            public void onResponse(int errCode, Bundle bundle) {

                Log.d(TAG, "login receive code:" + errCode);
                if (mDismissing) {
                    return;
                }
                if (errCode == 0) {
                    // The login type and token are stored before scheduling, so both are set when
                    // onLoginSuccess runs three seconds later.
                    AoneGame.setLoginType(loginType);

                    AoneGame.setToken(bundle.getString("token"));
                    onLoginSuccessWithDelay(bundle.getString("userId"), bundle.getString("token"), LOGIN_DURATION);
                } else {
                    AoneUiUtils.showNetError(mContext, errCode);
                    cancelLoginSuccess();
                }
            }
        });
    }

    public void quickLogin() {
        mLoginStartTime = System.currentTimeMillis();

        // No credentials are sent. The server reply carries the account, userId and token for the
        // temp user.
        AoneRequest.create().quickLogin2(new AoneRequest.RequestCallback2() {

            @Override
            public void onResponse(int errCode, Bundle bundle) {
                Log.d(TAG, "quickLogin receive code:" + errCode);
                if (mDismissing) {
                    return;
                }

                if (errCode == 0) {
                    String bindAccount = "";
                    // When the plugin flag is "yes", the "userAccount" value is kept, otherwise
                    // "aoneAccount". It is stored with userId and token in AoneQuickRegisterUtils.
                    if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")){
                        bindAccount = bundle.getString("userAccount");
                    }else {
                        bindAccount = bundle.getString("aoneAccount");
                    }
                    String tempUserId = bundle.getString("userId");
                    String tempToken = bundle.getString("token");
                    Map<String,String> accountMap = new HashMap<String,String>();
                    accountMap.put("account", bindAccount);
                    accountMap.put("userId", tempUserId);
                    accountMap.put("token", tempToken);
                    AoneQuickRegisterUtils.setQAccountInfo(accountMap);

                    // This flag is read only when the posted runnable runs, so it sends that run
                    // down the quick-login branch.
                    isQuickLogin = true;
                    onLoginSuccessWithDelay(bundle.getString("userId"), bundle.getString("token"), LOGIN_DURATION);
                    Log.d(TAG, "mBindAccount:"+ bindAccount);
                    Log.d(TAG, "==================quickLogin=================");
                } else {
                    AoneUiUtils.showNetError(mContext, errCode);
                    // On failure this only switches fragments. mDismissing stays false and the temp
                    // account is not disabled.
                    mChangeListener.onChangeFragment(1, 3);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the id looked up by the same resource name used in
        // onViewCreated.
        if (v.getId() == getResId("button_cancel")) {
            cancelLoginSuccess();
        }
    }

    /**
     * mDismissing is set first, so callbacks that arrive during the fragment switch are dropped.
     * Disabling the temp account means the next automatic login will not use quick login.
     */
    private void cancelLoginSuccess() {
        mDismissing = true;
        AoneLoginManager.cancelLogin();
        AoneLoginManager.disableTempAccount();
        mChangeListener.onChangeFragment(1, 3);
        if (null!=mHandler) mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Saves the shown account, which may be the nickname, as the user account and marks it as not
     * newly created. It then reports success and finishes the host, so mContext must be an
     * Activity.
     */
    private void onLoginSuccess(String userId, String token) {
        AoneLoginManager.setUserAccount(account);
        AoneLoginManager.isCreateAccount(false);
        AoneLoginManager.onLoginSuccess(mContext, userId , token);
        AoneUiUtils.showLoginSuccess(mContext, account);
        Activity activity=(Activity)mContext;
        activity.finish();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The handler is created once and reused, which lets cancelLoginSuccess and onDestroy
     * clear every pending post.
     */
    private void onLoginSuccessWithDelay(final String userId, final String token, long delayTime) {
        // A delay of zero or less completes at once. Each caller here passes LOGIN_DURATION, so
        // the posted path is the one used.
        if (delayTime<=0) {
            onLoginSuccess(userId, token);
        } else {
            if (null == mHandler) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    // If the bind flag is "yes", a quick login opens fragment (4, 3) instead of
                    // completing. The "quick login" analytics event is sent in both cases.
                    if (isQuickLogin) {
                        isQuickLogin = false;
                        if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")){
                            mChangeListener.onChangeFragment(4, 3);
                        }else {
                            onLoginSuccess(userId, token);
                        }
                        AoneGame.analytics("quick login", getLoginUId(userId));
                        Log.d(TAG, "onLoginSuccessWithDelay quick login");
                    } else {
                        onLoginSuccess(userId, token);
                        // For example, mLoginType "wechat" sends the plugin's analytics name for
                        // "wechat" followed by " login". An empty type sends plain "login".
                        if (mLoginType!=null && mLoginType.length()>0) {
                            Log.d(TAG, "onLoginSuccessWithDelay login:"+mLoginType);
                            AoneGame.analytics(AonePluginManager.getLoginAnalyticsByName(mLoginType)+" login", getLoginUId(userId));
                        } else {
                            Log.d(TAG, "onLoginSuccessWithDelay login");
                            AoneGame.analytics("login", getLoginUId(userId));
                        }
                    }
                }

            }, delayTime);

        }
    }

    private int getResId(String name) {
        return AoneUiUtils.getResId(mContext, name);
    }


    private int getResLayoutId(String name) {
        return AoneUiUtils.getResLayoutId(mContext, name);
    }


    /**
     * Runs the blocking refresh-token exchange in the background, then continues on the UI thread
     * in onPostExecute, which does nothing once the login was cancelled. Errcode "0" continues with
     * oauthLogin2 and the new token. Any other code cancels this screen, then starts a full
     * third-party login of the same type and shows a loading indicator.
     */
    private class OauthLoginAsyncTask extends AsyncTask<HashMap<String,String>, Void, Void> {

        /**
         * Shadows the outer mLoginType. doInBackground sets it and onPostExecute reads it on the
         * UI thread.
         */
        private String mLoginType = "";
        private String mThirdPartyToken = "";
        private String mErrCode = "";

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            System.out.println("AoneLoginingFragment==onPostExecute=AoneLoginingFragment==mLoginType=="+mLoginType);

            System.out.println("OauthLoginAsyncTask==onPostExecute=AoneLoginingFragment==mErrCode=="+mErrCode);
            if (mDismissing) {
                return;
            }
            // Errcode "0" means the refresh gave a new access token, which then goes through the
            // normal OAuth request.
            if (mErrCode.equals("0")){
                oauthLogin2(mLoginType, mThirdPartyToken);
            } else {
                // cancelLoginSuccess runs first, so mDismissing is set and the temp account
                // disabled before the new third-party login begins.
                cancelLoginSuccess();
                System.out.println("OauthLoginAsyncTask==AoneLoginingFragment=====oauthLogin====else");
                AonePluginManager.loadUserPlugins(getActivity());
                AonePluginManager.setSdkName(mLoginType);
                AoneRequest.create().thirdPartyLogin(mLoginType);
                AoneUiUtils.showLoading(mContext);
            }
        }

        @Override
        protected Void doInBackground(HashMap<String,String>... params) {
            // Only the first parameter map is used. execute is called with exactly one map.
            HashMap<String,String> paramsValue = params[0];
            String refreshToken = paramsValue.get("refreshToken");
            mLoginType = paramsValue.get("loginType");
            Hashtable<String, String> refreshTokenInfo = AonePluginManager.toRefreshToken(refreshToken, mLoginType);
            mErrCode = refreshTokenInfo.get("errcode");
            mThirdPartyToken = refreshTokenInfo.get("accessToken");

            return null;
        }
    }

}
