/*
 * Runs the account login screen. It inflates one of several layouts chosen by an intent extra,
 * wires the account, register, forgot-password, close, quick-login and per-SDK third-party buttons
 * to onClick, and fills in the most recent stored account. Account logins go through login; quick
 * login either logs into or registers a temporary account; a third-party button starts an SDK flow
 * whose outcome arrives in onResult. onResult then either logs in with the SDK session
 * (oauthLogin, sometimes after refreshing a saved token in OauthLoginAsyncTask) or, when an
 * oauthBind extra is present, checks and binds that identity (oauthInfo, oauthBind). Successful
 * paths end in onLoginSuccess or onQuickLoginSuccess, which store the account, report analytics
 * and finish the Activity, while static flags carry state between the asynchronous steps.
 */
package com.milerix.aonegame.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Toast;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.net.AoneRequest.RequestCallback2;
import com.milerix.aonegame.span.AoneVerticalImageSpan;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Desc 登录主视图
 */
public class AoneLoginFragment extends InputUserFragment implements OnClickListener,AoneLoginResultListener{
    public static String TAG = AoneLoginFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares them and they outlive it. onResult sets
     * isOauthNew, and oauthLogin consumes it once and then sets isRefreshNew to pick the SDK's
     * refresh token. isChangeAccount false lets saveOrchangeNickName take the SDK user name and
     * save the account once, after which it becomes true again.
     */
    private static boolean isChangeAccount = true,isOauthNew = false,isOauthFromThirdPartyLogin = false,isRefreshNew = false;
	
	private Button mButtonLogin, mButtonRegister, mButtonQuckLogin;
	private View mButtonForgetPassword;
	private ViewStub mViewStubThirdpatyLogin;
	/**
	 * True when login reads the password field; false when login uses the password stored for the
	 * account.
	 */
	private boolean mNeedPassword = true;
	/**
	 * Set from the user field only when a temporary account is chosen at the login click; when
	 * non-empty, onQuickLoginSuccess shows it instead of the bound account.
	 */
	private String mQuickUser;
	/**
	 * mBindAccount is filled by quickLogin or quickRegister; while non-empty, onLoginSuccess
	 * replaces the temporary account instead of saving a new one.
	 */
	private String mBindAccount, mBindPassword, mUid, mToken;
	private View mView;
	/**
	 * Drawable id of the clicked SDK button; onResult uses it to look up the SDK type when
	 * mSdkName is empty.
	 */
	private int mCurrentIconId;
	private AoneCustomDialog mDialog;
	
	/**
	 * SDK user id read in onResult and passed to oauthInfo as the user id to bind.
	 */
	String userInfo = "";
	/**
	 * SDK user name; saveOrchangeNickName stores it and onLoginSuccess prefers it as the display
	 * name.
	 */
	private String name="";
	private List<String> loginSdkNames = new ArrayList<String>();
	/**
	 * Third-party user id that keys the saved refresh token; oauthLogin takes it from the SDK or
	 * from the last account.
	 */
	private String thirdPartyUId = "";
	private String mSdkName = "";
	/**
	 * Set by onActivityResult when a username comes back, so the next login click calls login
	 * directly; cleared after that call.
	 */
	private boolean isChangePassword=false;
	/**
	 * Stays empty unless the intent carries the key. When non-empty, onResult takes the binding
	 * path, and the value "oauthBind" makes the close button switch fragments instead of
	 * cancelling.
	 */
	private String oauthBind="";
	
	private String loginWay;
	
	/**
	 * Allows exactly one SDK re-login after a 1000 code in oauthLogin2; a second 1000 is reported
	 * as a failure.
	 */
	private boolean isOauthLoginedAgain = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("fragment", "onCreate");
		// The layout choice in onCreateView depends on loginWay, so this value has to be read here
		// before the view is created.
		Bundle bundle = getActivity().getIntent().getExtras();
		loginWay = bundle.getString("hasRegAndQReg");
        Log.d(TAG, "loginWay:" + loginWay);
		if(bundle.containsKey("oauthBind")){
		    oauthBind = bundle.getString("oauthBind");
		}
        
        AoneUiUtils.setLoginState(1);
		// Registers this fragment with the login manager and, once the plugins are loaded, as the
		// SDK result listener, so third-party outcomes reach onResult.
		AoneLoginManager.init(this);
		AonePluginManager.loadUserPlugins(getActivity());
		AonePluginManager.initUserSdkResultListener(this);
		if (AoneGame.getLang() != null) {
		    AoneUtils.setLang(mContext, AoneGame.getLang());
		}

	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The values "0", "6" and "8" each pick a layout. Any other value returns null, so no view
	    // is made and onViewCreated does not run.
	    if("0".equals(loginWay)){
	        return inflater.inflate(getResLayoutId("aone_login"), container, false);
        }else if("6".equals(loginWay)){
            return inflater.inflate(getResLayoutId("aone_login_no_register_quickreqister"), container, false);
        }else if("8".equals(loginWay)){
            return inflater.inflate(getResLayoutId("aone_login_ko_xinwushaung"), container, false);
        }else{
            return null;
        }
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Not every layout contains every button, which is why the listeners below are set only
		// after null checks.
		mButtonLogin = (Button) view.findViewById(getResId("button_login"));
		mButtonRegister = (Button) view.findViewById(getResId("button_regist"));
		mButtonForgetPassword = view.findViewById(getResId("button_forget_password"));
		mButtonQuckLogin = (Button) view.findViewById(getResId("button_quickLogin"));
		mViewStubThirdpatyLogin = (ViewStub)view.findViewById(getResId("viewstub_thirdpatylogin"));
		
		// Each configured name needs a view named button_<name> in the stub layout inflated below,
		// because the loop shows that view and sets its listener without a null check.
		loginSdkNames = AoneConfigManager.getUserSdkNames();
		System.out.println("--------loginSdkNames:"+loginSdkNames);
		// The stub must be inflated before the loop, since the per-SDK buttons live inside the
		// inflated layout.
		if (AoneConfigManager.isNationalSdks()) {
			mViewStubThirdpatyLogin.setLayoutResource(getResLayoutId("aone_national_thirdpaty_login_button"));
		}else {
			mViewStubThirdpatyLogin.setLayoutResource(getResLayoutId("aone_overseas_thirdpaty_login_button"));
		}
		mViewStubThirdpatyLogin.inflate();
		
		for (String sdkName : loginSdkNames) {
			System.out.println("sdkName:"+sdkName);
			// For a name such as "wechat" this looks up button id "button_wechat", label
			// "aone_wechat_login" and, for national SDKs, drawable "aone_sdk_wechat".
			int btid = getResId("button_"+sdkName);
			View sdkLoginBtn = view.findViewById(btid);
			sdkLoginBtn.setVisibility(View.VISIBLE);
			sdkLoginBtn.setOnClickListener(this);
			String loginText = getResString("aone_"+sdkName+"_login");
			if (AoneConfigManager.isNationalSdks()) {
				// The icon span covers the leading space at index 0 to 1, so the icon is drawn
				// before the label text.
				AoneVerticalImageSpan imgspan=new AoneVerticalImageSpan(mContext, AoneUiUtils.getResDrawableId(mContext, "aone_sdk_"+sdkName));
				SpannableString spannableString = new SpannableString(" "+loginText);
				spannableString.setSpan(imgspan, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((Button)sdkLoginBtn).setText(spannableString);
			}else {
				((Button)sdkLoginBtn).setText(loginText);
			}
		}
		
		if (mButtonLogin != null) {
			mButtonLogin.setOnClickListener(this);
		}
		if (mButtonRegister != null) {
			mButtonRegister.setOnClickListener(this);
		}
		if(mButtonForgetPassword != null){
			mButtonForgetPassword.setOnClickListener(this);
		}
		// mButtonLoginClose and mImageTitle come from the superclass. When closing is not allowed,
		// the close button is removed and the title image is hidden with its params set to width 0
		// and height 20.
		if (mButtonLoginClose != null) {
			if (AoneConfigManager.getLoginCanClosed()) {
				mButtonLoginClose.setVisibility(View.VISIBLE);
				mButtonLoginClose.setOnClickListener(this);
				System.out.println("*********mButtonLoginClose**********");
			}else {
				System.out.println("=========mButtonLoginClose==========");
				if (mImageTitle != null) {
					android.widget.FrameLayout.LayoutParams titleParams = (android.widget.FrameLayout.LayoutParams)mImageTitle.getLayoutParams();
					titleParams.width = 0;
					titleParams.height = 20;
					mImageTitle.setVisibility(View.INVISIBLE);
				}
				mButtonLoginClose.setVisibility(View.GONE);
			}
		}
		
		// The listener is always set. When temporary accounts are disabled and no account is
		// stored, loginWay "6" hides the button and any other value shows it.
		if (mButtonQuckLogin != null) {
			if(AoneLoginManager.isTempAccountEnable()){
				mButtonQuckLogin.setOnClickListener(this);
			}else{
				mButtonQuckLogin.setOnClickListener(this);
				if(AoneKeeper.getAccountCount() <= 0){
				    if("6".equals(loginWay)){
				        mButtonQuckLogin.setVisibility(View.GONE);
                    }else{
                        mButtonQuckLogin.setVisibility(View.VISIBLE);
                    }
				}
			}
		}
		
		// With a recent account, the password is not asked for (login uses the stored one) and the
		// temporary-account flag is copied from that account.
		mSeclectAccountInfo = AoneLoginManager.getRecentAccount();
		if (mSeclectAccountInfo != null) {
			setNeedPassword(false);
			setUserText(mSeclectAccountInfo);
			setSelectTempAccouont(mSeclectAccountInfo.isTempAccount());
		}else{
			setNeedPassword(true);
		}
		
		// The superclass calls back when the user field becomes editable or a temporary account is
		// picked, which keeps mNeedPassword and mSelectedTempAccount in step with the input.
		setOnChangeEditTextStateListener(new OnChangeEditTextStateListener() {
			@Override
			public void onEditable(boolean editable) {
				setNeedPassword(editable);
			}

			@Override
			public void onSelectTempAccount(boolean isTemp) {
				setSelectTempAccouont(isTemp);
			}
			
		});
	}
	
	@Override
	protected void gotoInputUserView() {
		super.gotoInputUserView();
		if(mButtonQuckLogin != null){
            if("6".equals(loginWay)){
                mButtonQuckLogin.setVisibility(View.GONE);
            }else{
                mButtonQuckLogin.setVisibility(View.VISIBLE);
                mButtonQuckLogin.setOnClickListener(this);
            }
		}
	}

	/**
	 * mSelectedTempAccount decides the branch onClick takes. The warning is hidden either way, and
	 * choosing a normal account resets the quick login label.
	 */
	private void setSelectTempAccouont(boolean isTemp) {
		mSelectedTempAccount = isTemp;
		if (mTextView_warning != null) {
			if(isTemp) {
				mTextView_warning.setVisibility(View.INVISIBLE);
			} else {
				mTextView_warning.setVisibility(View.INVISIBLE);
				if (mButtonQuckLogin != null) {
					mButtonQuckLogin.setText(getResString("aone_quicklogin"));
				}
			}
		}
	}

	@Override
	public void setNeedPassword(boolean needPsd) {
		mNeedPassword = needPsd;
		if(mNeedPassword || !mSelectedTempAccount){
			if(mButtonQuckLogin != null){
				mButtonQuckLogin.setText(getResString("aone_quicklogin"));
			}
		}
		super.setNeedPassword(needPsd);
	}

	@Override
	public void onClick(View v) {
		mView = v;
		if (v.getId() == getResId("button_login")) {// Click login button
			AoneUiUtils.isViewCanClick(mButtonLogin, false);
			String username = mEditText_user.getText().toString();
			System.out.println("username_edit===" + username);
			System.out.println("type==========" + isChangePassword);
			System.out.println("type==========" + isSelectAccount);
			// After a password change has returned a username that was not picked from the account
			// list, login runs directly with the typed values.
			if (isChangePassword&&!isSelectAccount) {
				login();
				isChangePassword = false;
			} else {
				// A temporary account goes to quick login. A stored account with a non-empty type
				// other than LOGINTYPE_AONE is logged in through oauthLogin, with its stored
				// password as the token, unless the configured login way is "8". Every other case
				// uses login.
				if(mSelectedTempAccount){// 判断是否是“临时账号”登陆
					mQuickUser = mEditText_user.getText().toString();					
					quickLoginOrRegister();
				}else if(mSeclectAccountInfo != null && mSeclectAccountInfo.getType().length() > 0){
					if (!mSeclectAccountInfo.getType().equals(AoneConstants.LOGINTYPE_AONE)&&!"8".equals(AoneConfigManager.getLoginWay())) {
						System.out.println("AoneLoginFragment===onClick==thirdPartyUId=="+mSeclectAccountInfo.getThirdPartyUId());
						oauthLogin(mSeclectAccountInfo.getType(), mSeclectAccountInfo.getPassword());
					} else {
						login();
					}
				}else {
					login();
				}
			}

		}else if(v.getId() == getResId("button_quickLogin")) {
			AoneUiUtils.isViewCanClick(mButtonQuckLogin, false);
			// 判断是否是“临时账号”登陆
			if(mNeedPassword){
				quickLoginOrRegister();
			}else if(mSelectedTempAccount){
				quickLoginOrRegister();
			}else{
				quickLoginOrRegister();
			}
		} else if (v.getId() == getResId("button_regist")) {
			AoneUiUtils.isViewCanClick(mButtonRegister, false);
			mChangeListener.onChangeFragment(2, 1);
		}else if(v.getId() == getResId("button_forget_password")){
			AoneUiUtils.isViewCanClick(mButtonForgetPassword, false);
			showChangePasswordView();
		}else if(v.getId() == getResId("button_login_close")){ 
			// In binding mode the host switches fragments; otherwise the listener gets a cancel
			// and the Activity closes.
			if(oauthBind!=null&&oauthBind.equals("oauthBind")){
				mChangeListener.onChangeFragment(4, 1);
			}else{
				AoneGame.getLoginListener().onLoginCanceled();
				((Activity)mContext).finish();
			}
		}
		// Runs after the chain above for every click, but it only matches the per-SDK buttons. A
		// fast double click breaks out before any SDK login starts.
		for (String sdkName:loginSdkNames) {
			int btid = getResId("button_"+sdkName);
			if (v.getId() == btid) {
				// The flag set here is cleared in onLoginSuccess.
				if (AoneLoginManager.hasAccount()) {
					AoneGame.setThirdLoginClicked(true);
				}
				if (AoneUiUtils.isFastDoubleClick()) {
					break;
				}
			    mSdkName = sdkName;
			    System.out.println("==========================sdkName"+sdkName);
			    mCurrentIconId = getResDrawableId("aone_sdk_"+sdkName);
			    AonePluginManager.setSdkName(sdkName);
			    // Starts the SDK login, whose result comes back through onResult; the loading
			    // dialog stays up until then.
			    AoneRequest.create().thirdPartyLogin(sdkName);
			    AoneUiUtils.showLoading(mContext);
				break;
			}
		}
	}

	@Override
	public void onResult(int backID, String msg) {
		AoneUiUtils.isViewCanClick(mView, true);
		switch (backID) {
		case 0:
			isChangeAccount = false;
			isOauthNew = true;
			// Setting isOauthNew makes oauthLogin take a fresh third-party id from the SDK instead
			// of the stored one.
			AoneLoginManager.isOahthNew(true);
			if(mSdkName == null){
				mSdkName = "";
			}
			if(mSdkName.length() <= 0){
				mSdkName = AonePluginManager.getSdkTypeByIconId(mCurrentIconId);
			}
			if(mSdkName == null){
				mSdkName = "";
			}
			if(mSdkName.length() <= 0){
				mSdkName = "wechat";
			}
			userInfo = AonePluginManager.getUId(mSdkName);
			Log.e("xyh", "mSdkName:"+mSdkName);
			Log.e("xyh", "userInfo:"+userInfo);
			// With oauthBind present, the SDK identity is checked and bound to an account instead
			// of being logged in directly.
			if (oauthBind!=null&&oauthBind.length()>0) {
				oauthInfo(mSdkName, AonePluginManager.getSessionID(),userInfo);
			}else{
				oauthLogin(mSdkName, AonePluginManager.getSessionID());
			}
            
			break;
		case 5:
			
			break;
		default:
			System.out.println("----------------------------loginLogin");
			AoneUiUtils.dismissLoading(mContext);
			break;
		}
	}
	
	/**
	 * Only "wechat" with a known third-party id tries a token refresh. It uses the refresh token
	 * saved for that id, or the SDK's token right after a fresh SDK login, or the SDK's token when
	 * none is saved. If any token is found, OauthLoginAsyncTask refreshes it; otherwise, and for
	 * every other type, the call goes straight to oauthLogin2.
	 */
	private void oauthLogin(String type,String token){
		System.out.println("oauthLogin:"+type);
		AoneAccountInfo aoneInfo = getLastAccountInfo();
		if(aoneInfo!=null){
			System.out.println("========AoneLoginFragment========="+"thirdPartyUId====111==" + aoneInfo.getThirdPartyUId());
		}
		// Consumed once, so later calls keep the current thirdPartyUId instead of asking the SDK
		// again.
		if(isOauthNew){
			System.out.println("======AoneLoginFragment==============isOauthNew");
			isOauthNew = false;
			isRefreshNew = true;
			thirdPartyUId = AonePluginManager.getUId(type);
		}
		System.out.println("========AoneLoginFragment========="+"thirdPartyUId==222====" + thirdPartyUId);
		if("wechat".equals(type)){
			// When the SDK gives no id, the last stored account's third-party id is used.
			if(aoneInfo!=null&&(thirdPartyUId==null||thirdPartyUId.length()<=0)){
				thirdPartyUId = aoneInfo.getThirdPartyUId();
				System.out.println("========AoneLoginFragment========="+"thirdPartyUId======" + thirdPartyUId);
				if(thirdPartyUId==null||thirdPartyUId.length()<0){
					Log.e("AoneLoginFragment", "login type is "+type+",thirdPartyUId must has a value");
					return;
				}
			}
			System.out.println("AoneLoginFragment===isTokenInvalid");
			if(thirdPartyUId!=null&&thirdPartyUId.length()>0){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("loginType", type);
				String refreshToken = AoneLoginManager.getRefreToken(thirdPartyUId);
				// Right after a fresh SDK login, the SDK's refresh token replaces the saved one,
				// which belongs to the earlier session.
				if(isRefreshNew){
					isRefreshNew = false;
					refreshToken = AonePluginManager.getRefreshToken();
				}
				System.out.println("AoneLoginFragment===thirdPartyUId===="+"##==" + thirdPartyUId);
				if(refreshToken==null||refreshToken.length()<=0){
					refreshToken = AonePluginManager.getRefreshToken();
				}
				if(refreshToken!=null&&refreshToken.length()>0){
					System.out.println("thirdPartyUid=="+thirdPartyUId);
					params.put("refreshToken", refreshToken);
					new OauthLoginAsyncTask().execute(params);
				}else{
					oauthLogin2(type,token);
				}
				// Returns so that oauthLogin2 is not called a second time below.
				return;
			}
		}
		Log.d("xyh", "oauthLogin--loginType2-->"+type);
		oauthLogin2(type, token);
	}
	
	private void oauthLogin2(final String loginType,final String token){
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
			AoneRequest.create().oauthLogin(loginType, token, new RequestCallback2() {
			    @Override
			    public void onResponse(int status, Bundle data) {
		            Log.d(TAG, "oauthLogin receive code:" + status);
		            if(status != 0){
		                if(mButtonLogin != null){
		                	AoneUiUtils.isViewCanClick(mButtonLogin, true);
		                }
		                AoneErrorInfo errInfo = new AoneErrorInfo(status, "login fail");
		                if(errInfo.getCode() == 1000){
		                	if (isOauthLoginedAgain) {
								AoneUiUtils.showNetError(mContext, status);
								AoneGame.getLoginListener().onLoginFailed(errInfo);
								AoneUiUtils.dismissLoading(mContext);
								return;
							}
		                	// The retry sets the same SDK fields as a button click and restarts
		                	// the SDK login, which returns through onResult; this flag stops a
		                	// second retry.
		                	isOauthLoginedAgain = true;
		                	mSdkName = loginType;
		            	    System.out.println("==========================sdkName"+loginType);
		            	    mCurrentIconId = getResDrawableId("aone_sdk_"+loginType);
		            	    AonePluginManager.setSdkName(loginType);
		            	    AoneRequest.create().thirdPartyLogin(loginType);
		                }else{
		                    AoneUiUtils.showNetError(mContext, status);
		                    AoneGame.getLoginListener().onLoginFailed(errInfo);
		                }
		            }else{
		                String recentAccount = "";
		                if(AoneLoginManager.getRecentAccount() != null){
		                	recentAccount = AoneLoginManager.getRecentAccount().getAccount();
		                }
		                String uid = data.getString("userId");
		        		// The nickname is saved before onLoginSuccess because onLoginSuccess reads
		        		// name for the display name.
		        		saveOrchangeNickName(loginType, recentAccount, uid);
		                String loginToken = data.getString("token");
		                // The SDK token goes in as the password argument and is stored with the
		                // third-party account.
		                onLoginSuccess(uid, token, loginType, loginToken);
		            }
		            AoneUiUtils.dismissLoading(mContext);
			    }
			});
			}});
	}
	
	/**
	 * Acts only for types listed by getThirdPartyLoginType. While isChangeAccount is false, name
	 * comes from the SDK. A non-empty name that differs from the stored nickname is saved. A uid
	 * other than the recent account, for example recent "a" and uid "b", saves b with name once
	 * and sets isChangeAccount back to true.
	 */
	private void saveOrchangeNickName(String loginType,String recentAccount,String uid){
		if(AonePluginManager.getThirdPartyLoginType().contains(loginType)){
			if(!isChangeAccount){
				name = AonePluginManager.getUserName();
			}
			if (AoneLoginManager.getNickName(uid) != null) {
				String oldNikeName = AoneLoginManager.getNickName(uid);
				if (name!=null&&name.length() > 0) {
					if (!oldNikeName.equals(name)) {
						AoneKeeper.save(uid, name);
						AonePluginManager.saveSession(uid);
					}
				}
			}
			if (!recentAccount.equals(uid)&&!isChangeAccount) {
				AoneKeeper.save(uid, name);
				AonePluginManager.saveSession(uid);
				isChangeAccount = true;
			}
		}
	}
    /**
     * Resolves the typed text through the superclass userInfos map, so a shown name maps to its
     * real account. The password is read from the field or taken from storage, and both are
     * validated before the request; a failed check re-enables the button.
     */
    public void login() {
		System.out.println("AoneLoginFragment==login"+"=========1");
		mUser = mEditText_user.getText().toString();
		String tmp = userInfos.get(mUser);
		if (tmp != null && tmp.length() > 0) {
			mUser = tmp;
		}
		if (mNeedPassword) {
			mPassword = mEditText_password.getText().toString();
		}else{
			mPassword = AoneLoginManager.getPasswordByAccount(mUser);
		}
		if (!AoneUtils.checkUserValid(mContext, mUser)) {
			AoneUiUtils.isViewCanClick(mButtonLogin, true);
			return;
		}
		if (!AoneUtils.checkPasswordValid(mContext, mPassword)) {
			AoneUiUtils.isViewCanClick(mButtonLogin, true);
			return;
		}
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().login2(mUser, mPassword, new RequestCallback2() {
            @Override
            public void onResponse(int status, Bundle data) {
                Log.d(TAG, "receive code:" + status);
                if(status != 0){
                    AoneUiUtils.showNetError(mContext, status);
                    AoneUiUtils.isViewCanClick(mButtonLogin, true);
                }else{
                	AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
                	System.out.println("AoneLoginFragment==login"+"===loginSuccess");
                    String uid = data.getString("userId");
                    String token = data.getString("token");
                    // Success is reported as an AONE login with an empty password argument; the
                    // AONE branch of onLoginSuccess saves mPassword instead.
                    onLoginSuccess(uid, token);
                }
                AoneUiUtils.dismissLoading(mContext);
            }
        });
	}

	/**
	 * When binding quick accounts is "yes", userAccount is kept and the host moves to the binding
	 * fragment; otherwise aoneAccount is kept and the login finishes through onQuickLoginSuccess.
	 * Either way the account, uid and token are handed to AoneQuickRegisterUtils.
	 */
	public void quickLogin() {
		AoneUiUtils.showLoading(mContext);
		AoneRequest.create().quickLogin2(new RequestCallback2() {
			@Override
			public void onResponse(final int status, final Bundle data) {
				Log.d(TAG, "quickLogin2 receive code:" + status);
				if(status != 0){
					AoneUiUtils.showNetError(mContext, status);
					AoneUiUtils.isViewCanClick(mButtonLogin, true);
					AoneUiUtils.isViewCanClick(mButtonQuckLogin, true);
				}else{
					if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
						mBindAccount = data.getString("userAccount");
					}else {
						mBindAccount = data.getString("aoneAccount");
					}
					final String uid = data.getString("userId");
					final String token = data.getString("token");

					Map<String, String> params = new HashMap<String, String>();
					params.put("account", mBindAccount);
					params.put("userId", uid);
					params.put("token", token);
					AoneQuickRegisterUtils.setQAccountInfo(params);

					Log.d(TAG, "mBindAccount:" + mBindAccount);
					Log.d(TAG, "==================quickLogin=================");
					if(AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")){
						mChangeListener.onChangeFragment(4, 1);
					}else{
						Log.d(TAG, "quick login aone account:" + mBindAccount);
						Log.d(TAG, "quick login aone userId:" + data.getString("userId"));
						onQuickLoginSuccess(data.getString("userId")
								, data.getString("token"),
								AoneConstants.LOGINTYPE_AONE);
					}
				}
				AoneUiUtils.dismissLoading(mContext);
			}
		});
	}

	private void onLoginSuccess(String uid, String token){
		onLoginSuccess(uid, "", AoneConstants.LOGINTYPE_AONE, token);
	}
	
	/**
	 * loginName carries the server uid. For a third-party type, the login analytics event is sent,
	 * plus a "1st-time" event when the uid is not yet among stored account names; this check runs
	 * before the account is saved below, so a new account counts as new.
	 */
	private void onLoginSuccess(String loginName, String password, String
                                        loginType, String token){
        Hashtable<String, Object> extras = getLoginUId(loginName);
		if(!AoneConstants.LOGINTYPE_AONE.equals(loginType)){
			String str = loginType.substring(0, 1).toUpperCase() + loginType.substring(1, loginType.length());
			System.out.println("onLoginSuccess"+ "  str:" + str);
			AoneGame.analytics(AonePluginManager.getLoginAnalyticsByName(loginType)+" login", extras);
			if (isNewAccount(loginName)) {
				AoneGame.analytics("1st-time "+AonePluginManager.getLoginAnalyticsByName(loginType)+" login", extras);
			}
			
		}else{
			AoneGame.analytics("login", extras);
		}
		// After a quick flow, mBindAccount is set and the temporary account is replaced with mUser
		// and mPassword; otherwise a third-party or AONE account is saved.
		if (mBindAccount != null && mBindAccount.length()>0) {
			AoneLoginManager.replaceTempAccount(mUser, mPassword);
		}else{
			
			if(loginType != AoneConstants.LOGINTYPE_AONE){
				System.out.println("onLoginSuccess=============type111===="+loginType);
				// The refresh token is saved under thirdPartyUId so a later oauthLogin can refresh
				// without a new SDK login.
				if (thirdPartyUId!=null&&thirdPartyUId.length()>0) {
					System.out.println("AoneLoginFragment==thirdPartyUId="+thirdPartyUId);
					String refreshToken = AonePluginManager.getRefreshToken();
					if (refreshToken!=null&&refreshToken.length()>0) {
						System.out.println("AoneLoginFragment==thirdPartyUId22="+thirdPartyUId);
						AoneLoginManager.saveRefreshToken(thirdPartyUId, refreshToken);
					}
				}
				AoneLoginManager.saveThirdpartyAccount(loginName, password, loginType, thirdPartyUId);
				// AoneKeeper's recent account is read after saveThirdpartyAccount, so the plugin
				// manager receives the account just saved.
				if (AoneConfigManager.isNeedAccountAndType()) {
					AonePluginManager.setRecentAccount(AoneKeeper.getRecentAccount().getAccount());
					AonePluginManager.setRecentAccountType(AoneKeeper.getRecentAccount().getType());
				}
			}
			else {
				System.out.println("onLoginSuccess=============type222===="+loginType);
				System.out.println("onLoginSuccess=============mUser222===="+mUser);
				AoneLoginManager.saveAccount(mUser, mPassword, loginType);
			}
		}
        AoneLoginManager.setLoginType(loginType);
        AoneLoginManager.setUserAccount(mUser);
        if(mEditText_user != null){
            AoneLoginManager.setEditAccount(mEditText_user.getText().toString());
        }
        AoneLoginManager.isCreateAccount(false);
        AoneLoginManager.onLoginSuccess(mContext, loginName, token);
        // For third-party logins, the shown name is the SDK name, else the stored nickname, else
        // the uid.
        if(AoneConstants.LOGINTYPE_AONE != loginType){
        	mUser = loginName;
        	String nikeName = null;
        	if(name!=null&&name.length()>0){
        		nikeName = name;
        	}else {
        		nikeName = AoneLoginManager.getNickName(mUser);
			}
        	if(nikeName != null && nikeName.length() > 0){
                mUser = nikeName;
            }
        }
        // Clears the flag set in onClick, shows the success message and closes the Activity, which
        // ends the flow.
        AoneGame.setThirdLoginClicked(false);
        AoneUiUtils.showLoginSuccess(mContext, mUser);
        ((Activity)mContext).finish();
    }
	
	private void onQuickLoginSuccess(String uid, String token, String type){
		// The account label is a resource prefix followed by the uid; for example, prefix "T" and
		// uid "42" give "T42".
		mUser = "" + mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_temp_account")) + uid;
		System.out.println("AoneLoginFragment.onQuickLoginSuccess()==mBindAccount=="+mBindAccount);
		// In bind mode the label is stored with the bound account; otherwise the bound account
		// serves as both fields.
		if (AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
			AoneLoginManager.saveTempAccount(mUser, mBindAccount);
		}else{
			AoneLoginManager.saveTempAccount(mBindAccount,mBindAccount);
		}
		
		AoneLoginManager.setLoginType(type);
        AoneLoginManager.setUserAccount(mBindAccount);
        AoneLoginManager.isCreateAccount(false);
        AoneLoginManager.onLoginSuccess(mContext, uid, token);
        AoneGame.analytics("Quick login", getLoginUId(uid));
        
        // The shown name is the typed temporary account if there is one, else the label in bind
        // mode, else the bound account.
        if (mQuickUser != null && mQuickUser.length() > 0) {
        	Log.d(TAG,"mQuickUser is not null");
        	AoneUiUtils.showLoginSuccess(mContext, mQuickUser);
            
		}else{
	        if(AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")){
	        	Log.d(TAG,"need bind account show login success yes");
	        	 AoneUiUtils.showLoginSuccess(mContext, mUser);
			}else{
				Log.d(TAG,"not need bind account show login success no");
				 AoneUiUtils.showLoginSuccess(mContext, mBindAccount);
			}
		}
        
        
        ((Activity)mContext).finish();
    }
	
	/**
	 * A non-empty aonePassword means a new account was made. In that case the token and
	 * credentials are stored, the account is marked as created, and the host moves to fragment 5.
	 * An empty password means the temporary account already exists, so quickLogin runs instead and
	 * handles its own loading dialog.
	 */
	public void quickRegister(){
		AoneUiUtils.showLoading(mContext);
	    AoneRequest.create().quickRegister(new RequestCallback2() {
            @Override
            public void onResponse(int status, Bundle data) {
                Log.d(TAG, "quickRegister receive code:" + status);
                if(status != 0){
                    AoneUiUtils.showNetError(mContext, status);
                    AoneUiUtils.dismissLoading(mContext);
                    AoneUiUtils.isViewCanClick(mButtonLogin, true);
                    AoneUiUtils.isViewCanClick(mButtonQuckLogin, true);
                }else{
                    mBindAccount = data.getString("aoneAccount");
                    mBindPassword = data.getString("aonePassword");
					AoneGame.setLoginType(AoneConstants.LOGINTYPE_AONE);
					if(mBindPassword != null && mBindPassword.length() > 0){
	                    // quickRegister success
	                    mUid = data.getString("userId");
	                    mToken = data.getString("token");
	                    Log.d(TAG, "quick login aone account:" + mBindAccount);
	                    AoneGame.setToken(data.getString("token"));

				Map<String, String> params = new HashMap<String, String>();
				params.put("account", mBindAccount);
				params.put("password", mBindPassword);
				AoneQuickRegisterUtils.setQAccountInfo(params);
                        
                AoneLoginManager.isCreateAccount(true);
                
                // Credentials are written to the album only when storage permission is already
                // granted; nothing here asks for it.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED){
					AoneQuickRegisterUtils.saveStrsToPhotoAlbum(mBindAccount, mBindPassword);
                }
                AoneGame.analytics("quick register");
                AoneUiUtils.dismissLoading(mContext);
                mChangeListener.onChangeFragment(5, 1);
					}else{
                    // temp account is already exist.
                    // need call login again.
                    AoneLoginManager.isCreateAccount(false);
                    quickLogin();
					}
	            }
	        }
	    });
	}
	
	/**
	 * The account is filled in only when a password is stored for it. The help text comes from
	 * config, with each backslash-c pair turned into a newline. The button is re-enabled at once
	 * because showing the dialog does not block.
	 */
	private void showChangePasswordView(){
		mDialog = new AoneCustomDialog(mContext, 0);
		String account = mEditText_user.getText().toString();
		if(AoneLoginManager.getPasswordByAccount(account) != null){
			mDialog.setAccount(account);
		}
		mDialog.setTitle(getResString("aone_find_password_help"));
		String msg = AonePluginManager.getConfingInfo().get("forgetPasswordHelp");
		if(msg!=null){
			String content = msg.replace("\\c", "\n");
			System.out.println("content==="+content);
			mDialog.setContentText(content);
									
		}
		mDialog.show();
		AoneUiUtils.isViewCanClick(mButtonForgetPassword, true);
	}
	
	/**
	 * Confirming puts the bound account in the user field, asks for a password, drops the
	 * temporary selection and disables temporary accounts.
	 */
	public void showAlreadyBindAccount(){
		AoneCustomDialog dialog = new AoneCustomDialog(mContext, 1);
		dialog.setTitle(getResString("aone_account_rebind"));
		dialog.setContentText(String.format(getResString("aone_already_bind"), mBindAccount));
		dialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNeedPassword(true);
				mEditText_user.setText(mBindAccount);
				mSelectedTempAccount = false;
				mTextView_warning.setVisibility(View.INVISIBLE);
				AoneLoginManager.disableTempAccount();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows the repeat-bind message with mBindAccount; confirming only dismisses the dialog.
	 */
	public void showAlreadyBindAccount2(){
		final AoneCustomDialog dialog = new AoneCustomDialog(mContext, 1);
		dialog.setTitle(getResString("aone_account_rebind"));
		String tip = getResString("aone_repeat_bind_remind");
		AonePluginManager.isNeedBindQuickLoginAccount().equals("yes");
		
		dialog.setContentText(String.format(tip, mBindAccount));
		dialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult, resultCode:" + resultCode);
		if (resultCode==1002) {
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			String u = data.getExtras().getString("username");
			System.out.println("u==="+u);
			gotoInputUserView();
			mEditText_user.setText(u);
			if (u != null && u.length() > 0) {
				isChangePassword = true;
				isSelectAccount = false;
			}
		}
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Refresh access_token，login at thirdparty using the access_token we got. 
	 */
	private class OauthLoginAsyncTask extends AsyncTask<HashMap<String, String>, Void, Void>{
			
			/**
			 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two
			 * calls.
			 */
			private String mLoginType = "";
			private String mThirdPartyToken = "";
			private String mErrCode = "";

			/**
			 * Runs off the UI thread and exchanges the refresh token through the plugin manager,
			 * keeping only the error code and the new access token.
			 */
			@Override
			protected Void doInBackground(HashMap<String, String>... params) {
				HashMap<String, String> map = params[0];
				String refreshToken = map.get("refreshToken");
				mLoginType = map.get("loginType");
				Hashtable<String,String> refreshTokenInfo = AonePluginManager.toRefreshToken(refreshToken, mLoginType);
				mErrCode = refreshTokenInfo.get("errcode");
				mThirdPartyToken = refreshTokenInfo.get("accessToken");
				return null;
			}
			
			/**
			 * On the UI thread, errcode "0" logs in with the new access token. Any other code
			 * reloads the plugins and restarts the SDK login for that type, setting
			 * isOauthFromThirdPartyLogin so the next successful refresh sets isOauthNew.
			 */
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				System.out.println("OauthLoginAsyncTask==onPostExecute===mLoginType=="+mLoginType);
				System.out.println("OauthLoginAsyncTask==onPostExecute===mErrCode=="+mErrCode);
				if (mErrCode.equals("0")) {
					System.out.println("OauthLoginAsyncTask==AoneLoginFragment====="+"oauthLogin====if");
					if (isOauthFromThirdPartyLogin) {
						isOauthFromThirdPartyLogin = false;
						isOauthNew = true;
					}
					oauthLogin2(mLoginType, mThirdPartyToken);
				}else{
					System.out.println("OauthLoginAsyncTask==AoneLoginFragment====="+"oauthLogin====else");
					AonePluginManager.loadUserPlugins(getActivity());
					AonePluginManager.setSdkName(mLoginType);
					isOauthFromThirdPartyLogin = true;
					AoneRequest.create().thirdPartyLogin(mLoginType);
					AoneUiUtils.showLoading(mContext);
				}
	        }
		}
	
    /**
     * Sends the SDK login to the server. On success it saves the nickname and then binds the
     * identity through oauthBind, passing the server token as the openId.
     */
    private void sdkLogin(String loginType,String uid,String type){
        AoneRequest.create().SDKLogin(loginType, uid, type, new RequestCallback2() {
            @Override
            public void onResponse(int status, Bundle data) {
                Log.d(TAG, "sdkLogin receive code:" + status);
                if(status != 0){
                    AoneUiUtils.showNetError(mContext, status);
                    if(mButtonLogin != null){
                    	AoneUiUtils.isViewCanClick(mButtonLogin, true);
                    }
                    AoneErrorInfo errInfo = new AoneErrorInfo(status, "login fail");
                    AoneGame.getLoginListener().onLoginFailed(errInfo);
                }else{     
                	String recentAccount = "";
					if (AoneLoginManager.getRecentAccount() != null) {
						recentAccount = AoneLoginManager.getRecentAccount().getAccount();
					}
					String uid = data.getString("userId");
					saveOrchangeNickName(type, recentAccount, uid);
					String token = data.getString("token");
					data.getString("userAccount");
                    oauthBind(uid,type,token);
                }
            }
        });
    }
    
    /**
     * Status 1010 shows the repeat-bind dialog and any other non-zero status is reported as a
     * failure. Success saves the nickname, completes the login with openId as the password
     * argument, and shows a bind toast.
     */
    private void oauthBind(String userId,String loginType,String openId){
    	AoneRequest.create().oauthBind(userId, loginType, openId, new RequestCallback2() {
			@Override
			public void onResponse(int status, Bundle data) {
				Log.d(TAG, "oauthBind receive code:" + status);
                if (status==1010) {
                    showAlreadyBindAccount2();
                }else if(status != 0){
                    AoneUiUtils.showNetError(mContext, status);
                    AoneGame.getLoginListener().onLoginFailed(new AoneErrorInfo(status, "login fail"));
                }else{
                    String recentAccount = "";
                    if (AoneLoginManager.getRecentAccount() != null) {
                            recentAccount = AoneLoginManager.getRecentAccount().getAccount();
                    }
                    String uid = data.getString("userId");
                    saveOrchangeNickName(loginType, recentAccount, uid);
                    String token = data.getString("token");
                    data.getString("userAccount");
                    onLoginSuccess(uid, openId, loginType, token);
                    String msg = mContext.getString(AoneUiUtils.getResStringId(mContext, "aone_bind_success"));
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                
                AoneUiUtils.dismissLoading(mContext);
	                
			}
		});
    }
    
    /**
     * When the device is not registered, only a log line is written. An identity that is already
     * bound shows the repeat-bind dialog; otherwise oauthBind binds it to userId.
     */
    private void oauthInfo(String type,String openId,final String userId){
    	AoneRequest.create().oauthInfo(type, openId, new RequestCallback2() {
			@Override
			public void onResponse(int status, Bundle data) {
				Log.d(TAG, "oauthInfo receive code:" + status);
				Log.d(TAG, "oauthInfo bundle:" + data);
				if(status != 0){
                    AoneUiUtils.showNetError(mContext, status);
                    if(mButtonLogin != null){
                    	AoneUiUtils.isViewCanClick(mButtonLogin, true);
                    }
                    AoneErrorInfo errInfo = new AoneErrorInfo(status, "login fail");
                    AoneGame.getLoginListener().onLoginFailed(errInfo);
                }else{
                	boolean is_register_device = data.getBoolean("is_register_device");
                	boolean is_register_oauth = data.getBoolean("is_register_oauth");
                	if(!is_register_device){
                		Log.e(TAG, "is_register_device:1006");
                	}else{
	                	if (is_register_oauth) {
	                    	showAlreadyBindAccount2();
	                    }else{
	                    	oauthBind(userId, type, openId);
	                    }
                	}
                    
                }
				AoneUiUtils.dismissLoading(mContext);
			}
		});
    }
    
    /**
     * Config "yes" logs in to an existing temporary account for binding; any other value registers
     * one.
     */
    private void quickLoginOrRegister(){
    	if(AonePluginManager.isNeedBindQuickLoginAccount().equals("yes")){
            quickLogin();
        }else{
            quickRegister();
        }
    }
    
    /**
     * Scans every stored account name and returns false at the first exact match. For example,
     * names "a" and "b" with loginName "b" give false, and an empty store gives true.
     */
    private boolean isNewAccount(String loginName){
    	boolean isNewAccount = true;
    	Iterator<String> iterator = AoneKeeper.getAllAccountNames().iterator();
    	while(iterator.hasNext()){
    		String name = iterator.next();
    		System.out.println("accountName:"+name);
    		if (name.equals(loginName)) {
    			isNewAccount = false;
				return isNewAccount;
			}
    	}
    	return isNewAccount;
    }
}
