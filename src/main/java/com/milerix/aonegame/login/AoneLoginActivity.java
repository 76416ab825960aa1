/*
 * Hosts the login screens as fragments in one container, each type 1 to 5 mapped to a fragment
 * class and tagged with its number as text. onCreate starts the login, screen and quick-register
 * helpers and then picks the first screen. Fragments switch screens through onChangeFragment,
 * which removes the old tag and attaches or creates the new one. mFragmentState tracks the current
 * type, so onActivityResult can forward results such as the password-change outcome to that
 * fragment. Back presses and outside touches are consumed, and the language is reapplied on
 * configuration change, pause and stop.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneQuickRegisterUtils;
import com.milerix.aonegame.utils.AoneScreenUtils;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneLoginResultListener;

public class AoneLoginActivity extends FragmentActivity implements  AoneFragmentListener , AoneLoginResultListener{

    private Context mContext;
  
    public DeviceInfo deviceInfo = new DeviceInfo();
    public AppVersionInfo versionInfo = new AppVersionInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AoneUtils.setLang(mContext, AoneGame.getLang());
        setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_container"));

        AoneLoginManager.init(mContext);
        AoneScreenUtils.init((Activity) mContext);
        AoneQuickRegisterUtils.init(mContext);
        // 1 = login, 3 = logining, 0 = no previous fragment
        if (AoneLoginManager.hasAccount() && !"8".equals(AoneConfigManager.getLoginWay())) {
            if (AoneGame.isThirdLoginClicked()) {
                changeFragment(1, 0);
            } else {
                changeFragment(3, 0);
            }
        } else {
            changeFragment(1, 0);
        }
    }


    @SuppressLint("InlinedApi")
    public void setHideVirtualKey() {
        int uiOptions = 0;
        Window window = getWindow();
        // API 19 and later get immersive sticky mode; older versions fall back to low profile. The
        // listener reapplies the flags on every system UI visibility change, so the bars are
        // hidden again after they reappear.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey();
            }
        });
    }

    @Override
    public void onChangeFragment(int fragmentType, int oldFragmentType) {
        changeFragment(fragmentType, oldFragmentType);
    }

    private void changeFragment(int fragmentType, int oldFragmentType) {
         // Recorded first, so onActivityResult forwards to this type's tag.
         mFragmentState = fragmentType;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(oldFragmentType));
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(fragmentType));
        // An existing fragment under the tag is re-attached, not recreated. Example:
        // changeFragment(2, 1) removes tag "1" and either adds a new register fragment under "2"
        // or re-attaches the one already there.
        if (newFragment == null) {
            newFragment = createFragment(fragmentType);
            fragmentTransaction.add(AoneUiUtils.getResId(mContext, "aone_container"), newFragment, getFragmentTag(fragmentType));
        } else {
            fragmentTransaction.attach(newFragment);
        }
        // commitAllowingStateLoss does not throw after the activity state is saved, but the change
        // can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int fragmentType) {
        switch (fragmentType) {
        case 1:
            return new AoneLoginFragment();

        case 2:
            return new AoneRegistFragment();

        case 3:
            return new AoneLoginingFragment();

        case 4:
            return new AoneBindAccountFragment();
        case 5:
            return new AoneQuickRegisterFragment();

        // Types outside 1 to 5 give null.
        default:
            break;
        }

        return null;
    }

    private String getFragmentTag(int fragmentType) {
        return String.valueOf(fragmentType);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a showing loading indicator. In login state 1, an intent whose
            // "oauthBind" extra equals "oauthBind" keeps the activity open, while an intent
            // without that key reports cancellation and finishes. Every other case is consumed
            // with no action.
            if (AoneUiUtils.isLoadingShowing()) {
                AoneUiUtils.dismissLoading(mContext);
                return true;
            }

            if (AoneUiUtils.getLoginState() == 1) {
                Bundle extras = getIntent().getExtras();
                if (extras.containsKey("oauthBind")) {
                    String oauthTag = extras.getString("oauthBind");
                    if (oauthTag != null && oauthTag.equals("oauthBind")) {
                        return true;
                    }
                } else {
                    AoneGame.getLoginListener().onLoginCanceled();
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down outside the window is consumed and does not reach default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            Log.d("AoneLoginActivity", "on touch outside dialog!!");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // A touch is outside when it lies beyond the decor view by more than the touch slop.
        // Example: with width 800 and slop 16, x = 820 is outside and x = 810 is inside; x below
        // -16 is outside too.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }



	private int mFragmentState;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Login activity","onActivityResult, resultCode:"+resultCode);
		Log.d("Login activity","onActivityResult, requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// forward the result to the current fragment
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(mFragmentState));
		if(currentFragment != null){
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onResult(int resultCode, String errorMsg) {
		// Codes 0 and 5 produce no toast; any other code is shown together with the error message.
		if((resultCode == 0) || (resultCode == 5)){
			return;
		}
		
		AoneUiUtils.showToast(mContext, "login failed! code:"+resultCode +", "+errorMsg);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AoneUtils.setLang(mContext, AoneGame.getLang());
	}

	 private boolean is_send_resume;
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // Set on the first pause and never cleared, so every later resume calls
	        // onWindowFocusChanged(true) on the login context, while the first resume skips it.
	        // That context must be an Activity.
	        is_send_resume=true;
	        AoneUtils.setLang(mContext, AoneGame.getLang());
	    }
	 
	 @Override
	    protected void onStop() {
	        super.onStop();
		  AoneUtils.setLang(mContext, AoneGame.getLang());
	    }
	 
	 @Override
	    protected void onResume() {
	    	if(is_send_resume){
	    		 Log.i("AoneLoginActivity", "AoneLoginActivity onResume");
	    		 Activity activity=(Activity)AoneGame.getLoginContext();
	    		 activity.onWindowFocusChanged(true);
	    	}
	    	super.onResume();
	    }
}
