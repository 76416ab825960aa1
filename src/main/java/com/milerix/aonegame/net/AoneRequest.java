/*
 * Builds and sends the SDK's server requests for channel configuration, account login,
 * registration and binding, OAuth and third-party SDK login, payment order commits, receipts and
 * order or pay-number status, each on its own background thread. Most public methods fill a
 * request body with shared values such as the auth key and AoneGame's device and version info,
 * then call request(), which starts a RequestThread that opens an AoneSocket, exchanges the
 * message and posts the outcome back through a Handler to the calling thread. Methods taking a
 * RequestCallback2 turn that raw callback into a status code plus a Bundle of named results, using
 * -1 for a local connection or transport failure. queryChannelConfig has to succeed before several
 * others will send anything: it stores channel parameters and products and marks the channel as
 * initialised. The isShare and isLogin flags let share and thirdPartyLogin ask that query to set
 * up plugin SDKs.
 */
package com.milerix.aonegame.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.AoneBindRequest;
import com.milerix.aonegame.message.AoneBindResponse;
import com.milerix.aonegame.message.AoneCEBSignRequest;
import com.milerix.aonegame.message.AoneCEBSignResponse;
import com.milerix.aonegame.message.AoneLoginRequest;
import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.AoneRegisterRequest;
import com.milerix.aonegame.message.AoneRegisterResponse;
import com.milerix.aonegame.message.CommitReceiptRequest;
import com.milerix.aonegame.message.CommitReceiptResponse;
import com.milerix.aonegame.message.OAuthBindRequest;
import com.milerix.aonegame.message.OAuthBindResponse;
import com.milerix.aonegame.message.OAuthInfoRequest;
import com.milerix.aonegame.message.OAuthInfoResponse;
import com.milerix.aonegame.message.OAuthLoginRequest;
import com.milerix.aonegame.message.OAuthLoginResponse;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.message.PayRequest;
import com.milerix.aonegame.message.PayResponse;
import com.milerix.aonegame.message.QueryChannelConfigRequest;
import com.milerix.aonegame.message.QueryChannelConfigResponse;
import com.milerix.aonegame.message.QueryIsEnableLocalPayRequest;
import com.milerix.aonegame.message.QueryIsEnableLocalPayResponse;
import com.milerix.aonegame.message.QueryOrderStatusRequest;
import com.milerix.aonegame.message.QueryOrderStatusResponse;
import com.milerix.aonegame.message.QueryPayNoStatusRequest;
import com.milerix.aonegame.message.QueryPayNoStatusResponse;
import com.milerix.aonegame.message.QuickLoginRequest;
import com.milerix.aonegame.message.QuickLoginResponse;
import com.milerix.aonegame.message.QuickRegisterRequest;
import com.milerix.aonegame.message.QuickRegisterResponse;
import com.milerix.aonegame.message.RecordRoleLoginRequest;
import com.milerix.aonegame.message.RecordRoleLoginResponse;
import com.milerix.aonegame.message.SDKLoginRequest;
import com.milerix.aonegame.message.SDKLoginResponse;
import com.milerix.aonegame.message.XP_QueryOrderStatusRequest;
import com.milerix.aonegame.message.XP_QueryOrderStatusResponse;
import com.milerix.aonegame.message.XP_QueryPayNoStatusRequest;
import com.milerix.aonegame.message.XP_QueryPayNoStatusResponse;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneShareResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Instances hold only the two one-shot flags, so a flag set by share or thirdPartyLogin is read
 * only by queryChannelConfig on the same instance.
 */
public class AoneRequest {

	/**
	 * Set by share and cleared by the next successful queryChannelConfig on this instance, which
	 * then initialises share SDKs with the fresh channel parameters; a failed query leaves it set.
	 */
	private boolean isShare;
	/**
	 * Set by thirdPartyLogin and cleared by the next successful queryChannelConfig on this
	 * instance, which then initialises user SDKs with the stored login result listener; a failed
	 * query leaves it set.
	 */
	private boolean isLogin;

	public AoneRequest() {
		isShare = false;
		isLogin = false;
	}

	private static final String TAG = "AoneRequest";
	
	/**
	 * Factory that gives the same result as the constructor; each call yields fresh flags, so
	 * share or login state is not carried between instances.
	 */
	public static AoneRequest create(){
		return new AoneRequest();
	}

	/**
	 * Passes the device id followed directly by the app key to AoneUtils.make_authkeyA; for
	 * example, device id "d1" and app key "k9" give the input "d1k9". It is recomputed for every
	 * request that sets auth_key.
	 */
	public String getAuthKey() {
		return AoneUtils.make_authkeyA(AoneDevice.getDeviceId() + AoneGame.getAppInfo().getAppKey());
	}

	/**
	 * Fetches the channel configuration and, on success, updates shared state in a fixed order
	 * before calling back: channel parameters, plugin configuration, optional share and user SDK
	 * setup, products, the local-pay display flag, and finally the channel-initialised mark.
	 */
	public void queryChannelConfig(final RequestCallback2 fCallback) {
		System.out.println("queryChannelConfig=============");
		QueryChannelConfigRequest request = new QueryChannelConfigRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request.body().code = AoneDevice.getOpertorCode();
		String network = AoneDevice.getNetworkType();
		// Only the exact string "wifi" counts as Wi-Fi; any other network type, such as "4g",
		// sends is_wifi false.
		request.body().is_wifi = network.equals("wifi") ? true : false;
		request(request, new QueryChannelConfigResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QueryChannelConfigResponse qResponse = (QueryChannelConfigResponse) response;
				int code = qResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				if (code == 0) {
					Log.d(TAG, "aone query channel config success:");
					bundle.putString("message", "success");
					// The parameters are stored first and then read back from AoneChannelManager,
					// so the plugin configuration and SDK setup below use the stored table.
					AoneChannelManager.setChannelParams(qResponse.body().channel_params);
					Hashtable<String, String> config = AoneChannelManager.getChannelParams();
					AonePluginManager.setConfingInfo(config);
					// Each flag is cleared before its SDK setup runs, so a later query on this
					// instance does not repeat the setup unless share or thirdPartyLogin sets the
					// flag again.
					if (AoneRequest.this.isShare) {
						AoneRequest.this.isShare = false;
						AonePluginManager.initShareSdksParams(config);
					}
					if (AoneRequest.this.isLogin) {
						AoneRequest.this.isLogin = false;
						AonePluginManager.initUserSdksParams(AoneLoginManager.getLoginResultListener());
					}
					System.out.println("along===" + AoneGame.getLang());
					for (int i = 0; i < qResponse.body().channel_products.size(); i++) {
						PayProductInfo product = qResponse.body().channel_products.get(i);
					}
					System.out.println("qResponse.body().channel_products:" + qResponse.body().channel_products);
					// The product list and the local-pay display flag come from the same response;
					// payCommitOrder and commitReceipt later look products up by id through
					// AoneProductManager.
					AoneProductManager.setProductList(qResponse.body().channel_products);
					AoneProductManager.setDisplayLocalpay(qResponse.body().is_enable);
					System.out.println("queryChannelConfig==end");
					// Marks the channel as initialised. oauthLogin, SDKLogin, oauthBind, oauthInfo
					// and both queryPaynoStatus overloads return without sending anything, and
					// without calling back, until this has run.
					AoneGame.setChannelInited(true);
				} else {
					// On a non-zero server result only a message is returned, and none of the
					// stored channel state changes.
					bundle.putString("message", getMessage(code));
				}
				// A null fCallback is allowed here; the other methods call their callback without
				// a null check.
				if (fCallback != null)
					fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				if (fCallback != null)
					fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Account login that turns the raw response into a status code and a Bundle. "message" is
	 * always present, and "userId" and "token" are added on code 0. Account and password are
	 * URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c".
	 */
	public void login2(String account, String password, final RequestCallback2 fCallback) {
		AoneLoginRequest request = new AoneLoginRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		request(request, new AoneLoginResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				AoneLoginResponse lResponse = (AoneLoginResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					// Concatenating with "" turns the id into its string form whatever its field
					// type, so callers read it with getString.
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("token", "" + lResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});

	}

	/**
	 * Sets isLogin, then re-queries the channel configuration. Because that query's success
	 * handler sets up user SDKs before calling back, the plugin is configured before
	 * login(sdkName) runs.
	 */
	public void thirdPartyLogin(final String sdkName) {
		isLogin = true;
		queryChannelConfig(new RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle bundle) {
				// The plugin login starts only on success; on failure the caller gets no notice
				// here and isLogin stays set.
				if (code == 0) {
					AonePluginManager.login(sdkName);
				}
			}
		});
	}

	/**
	 * Stores the share info and listener, sets isShare, then re-queries the channel configuration
	 * so that share SDKs are set up with fresh parameters before the share call is made.
	 */
	public void share(final Hashtable<String, String> info, final AoneShareResultListener listener) {
		isShare = true;
		System.out.println("info===" + info);
		// The "option" entry selects the share SDK through getShareSdkName; if the entry is
		// missing, name is null.
		final String name = info.get("option");
		System.out.println("name=====" + name);
		System.out.println("AonePluginManager.getShareSdkName(name)==" + AonePluginManager.getShareSdkName(name));
		// These are stored before the query starts, so the plugin manager already holds the
		// caller's info and listener when the share runs after a successful query.
		AonePluginManager.setShareCpInfo(info);
		AonePluginManager.setAoneShareResultListener(listener);
		queryChannelConfig(new RequestCallback2() {
			@Override
			public void onResponse(int code, Bundle bundle) {
				if (code == 0) {
					AonePluginManager.share(AonePluginManager.getShareSdkName(name), info, listener);
				}
			}
		});
		
	}

	/**
	 * Same request as login2, but the caller gets the raw AoneLoginResponse through
	 * RequestCallback and must read cmdResult and the body itself.
	 */
	public void login(String account, String password, RequestCallback callback) {
		AoneLoginRequest request = new AoneLoginRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(request, new AoneLoginResponse(), callback);
	}

	/**
	 * Device-based login with no credentials: only the auth key, device info and version info are
	 * sent. On code 0 the Bundle also carries "aoneAccount", "userAccount", "userId" and "token",
	 * each in string form.
	 */
	public void quickLogin2(final RequestCallback2 fCallback) {
		QuickLoginRequest request = new QuickLoginRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new QuickLoginResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QuickLoginResponse lResponse = (QuickLoginResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "quickLogin2 receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("aoneAccount", "" + lResponse.body().aone_account);
					bundle.putString("userAccount", "" + lResponse.body().user_account);
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("token", "" + lResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Device-based registration with no credentials. On success the Bundle carries the generated
	 * "aoneAccount" and "aonePassword" together with "userId" and "token"; on failure it carries
	 * only "message".
	 */
	public void quickRegister(final RequestCallback2 fCallback) {	
		QuickRegisterRequest request = new QuickRegisterRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new QuickRegisterResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QuickRegisterResponse lResponse = (QuickRegisterResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "quickRegister receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("aoneAccount", "" + lResponse.body().aone_account);
					bundle.putString("aonePassword", "" + lResponse.body().aone_password);
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("token", "" + lResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});

	}

	/**
	 * Raw-callback form of quickLogin2; the caller casts the response to QuickLoginResponse.
	 */
	public void quickLogin(RequestCallback callback) {
		QuickLoginRequest request = new QuickLoginRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new QuickLoginResponse(), callback);
	}

	/**
	 * Registers an account with URL-encoded credentials, using the same field set as login2. On
	 * code 0 it returns "userId" and "token" besides "message".
	 */
	public void regist2(String account, String password, final RequestCallback2 fCallback) {
		AoneRegisterRequest request = new AoneRegisterRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(request, new AoneRegisterResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				AoneRegisterResponse rResponse = (AoneRegisterResponse) response;
				int code = rResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("userId", "" + rResponse.body().user_id);
					bundle.putString("token", "" + rResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});

	}

	/**
	 * Raw-callback form of regist2; the caller handles the AoneRegisterResponse directly.
	 */
	public void regist(String account, String password, RequestCallback callback) {
		AoneRegisterRequest request = new AoneRegisterRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(request, new AoneRegisterResponse(), callback);
	}

	/**
	 * Binds the given credentials to the current device identity, using the same encoding and
	 * fields as login2. On code 0 the Bundle gains "userId" and "token".
	 */
	public void bindAccount2(String account, String password, final RequestCallback2 fCallback) {
		AoneBindRequest request = new AoneBindRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(request, new AoneBindResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				AoneBindResponse bResponse = (AoneBindResponse) response;
				int code = bResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("userId", "" + bResponse.body().user_id);
					bundle.putString("token", "" + bResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Raw-callback form of bindAccount2; the caller handles the AoneBindResponse directly.
	 */
	public void bindAccount(String account, String password, RequestCallback callback) {
		AoneBindRequest request = new AoneBindRequest();
		try {
			request.body().account = URLEncoder.encode(account, "UTF-8");
			request.body().password = URLEncoder.encode(password, "UTF-8");
			request.body().auth_key = getAuthKey();
			request.body().device_info = AoneGame.getDeviceInfo();
			request.body().version_info = AoneGame.getVersionInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request(request, new AoneBindResponse(), callback);
	}

	/**
	 * Logs in with an OAuth provider type and token. The type and token are sent as given, without
	 * URL encoding, unlike the account methods above.
	 */
	public void oauthLogin(String oauth_type, String oauth_token, final RequestCallback2 fCallback) {
		System.out.println("--------oauthLogin-------Aonequest");
		// Until queryChannelConfig has succeeded, this returns silently, so fCallback is never
		// called; callers waiting on it must make sure the configuration was loaded first.
		if (!AoneGame.isChannelInited())
			return;
		OAuthLoginRequest request = new OAuthLoginRequest();
		request.body().oauth_type = oauth_type;
		request.body().oauth_token = oauth_token;
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new OAuthLoginResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				OAuthLoginResponse lResponse = (OAuthLoginResponse) response;
				int code = lResponse.header().cmdResult;
				System.out.println("AoneRequest---oauthLogin---result:" + code);
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("token", "" + lResponse.body().token);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});

	}

    /**
     * Same as the quantity overload below, except that product_quantity is fixed at 1.
     */
    @Deprecated
    public void payCommitOrder(Context context,final String productId, String pay_no, String pay_channel,final String cp_ext, String receipt, final RequestCallback2 fCallback) {
        PayRequest request = new PayRequest();
        // AoneGame.getUserId must hold a decimal number; otherwise parseLong throws
        // NumberFormatException on the calling thread before any request starts.
        request.body().user_id = Long.parseLong(AoneGame.getUserId());
        request.body().auth_key = getAuthKey();
        request.body().device_info = AoneGame.getDeviceInfo();
        request.body().version_info = AoneGame.getVersionInfo();
        request.body().product_id = productId;
        request.body().pay_no = pay_no;
        request.body().pay_channel = pay_channel;
        request.body().cp_ext = cp_ext;
        request.body().receipt = receipt;
        request.body().channel_user_id = AoneGame.getUserId();
        request.body().product_quantity = 1;
        // Chooses the role context the same way as the quantity overload: AoneGame's ids once
        // after open-pay, otherwise ids derived from cp_ext.
        if (AoneProductManager.getIsOpenPay()) {
            request.body().cp_group_id = AoneGame.getcpGroupID();
            request.body().cp_role_id = AoneGame.getcpRoleID();
            AoneProductManager.setIsOpenPay(false);
        } else {
            request.body().cp_group_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[0];
            request.body().cp_role_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[1];
        }

        Log.d(TAG, "cp_group_id:" + AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[0] + "  cp_role_id:" + AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[1]);

        System.out.println("productId+++++++++++++++===========" + productId);
        System.out.println("order+++++++++++++++===========" + pay_no);
        System.out.println("payChannel+++++++++++++++===========" + pay_channel);
        System.out.println("cpExt+++++++++++++++===========" + cp_ext);
        System.out.println("receipt+++++++++++++++===========" + receipt);
        System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpGroupID());
        System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpRoleID());

        request(request, new PayResponse(), new RequestCallback() {
            @Override
            public void onResponse(AoneMessage response) {
                PayResponse qResponse = (PayResponse) response;
                int code = qResponse.header().cmdResult;
                Log.d(TAG, "receive code:" + code);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(code));
                if (code == 0) {
                    Log.d(TAG, "payCommitOrder order:" + qResponse.body().pay_no);
                    bundle.putString("order", qResponse.body().pay_no);
                    bundle.putLong("discount", qResponse.body().discount);
                    // Currency, price and name come from the locally stored product with this id,
                    // not from the server response.
                    AoneProductInfo productInfo = AoneProductManager.getProductInfoById(productId);
                    String currency = productInfo.currency;
                    Double price = productInfo.amount;
                    String name = productInfo.name;
                    bundle.putString("currency", currency);
                    bundle.putDouble("price", price);
                    bundle.putString("name", name);
                }
                fCallback.onResponse(code, bundle);
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                fCallback.onResponse(-1, bundle);
            }
        });
    }
	
	/**
	 * Commits a payment order for productId with the given quantity, pay number, channel, cp_ext
	 * and receipt. On code 0 it returns the server's "order" and "discount" along with the local
	 * product's "currency", "price" and "name".
	 */
	public void payCommitOrder(Context context,final String productId,int quantity, String pay_no, String pay_channel, final String cp_ext, String receipt, final RequestCallback2 fCallback) {
		PayRequest request = new PayRequest();
		// AoneGame.getUserId must parse as a long, or NumberFormatException is thrown before the
		// thread starts. The same string is also sent unchanged as channel_user_id.
		request.body().user_id = Long.parseLong(AoneGame.getUserId());
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request.body().product_id = productId;
		request.body().pay_no = pay_no;
		request.body().pay_channel = pay_channel;
		request.body().cp_ext = cp_ext;
		request.body().receipt = receipt;
		request.body().channel_user_id = AoneGame.getUserId();
		request.body().product_quantity = quantity;
		// When the open-pay flag is set, the group and role ids come from AoneGame and the flag is
		// reset, so it applies to one order only. Otherwise both ids are derived from cp_ext
		// through AoneProductManager, with index 0 as the group and index 1 as the role.
		if (AoneProductManager.getIsOpenPay()) {
			request.body().cp_group_id = AoneGame.getcpGroupID();
			request.body().cp_role_id = AoneGame.getcpRoleID();
			AoneProductManager.setIsOpenPay(false);
		} else {
			request.body().cp_group_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[0];
			request.body().cp_role_id = AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[1];
		}

		// The logged ids are always recomputed from cp_ext, whichever branch chose the values
		// sent.
		Log.d(TAG, "cp_group_id:" + AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[0] + "  cp_role_id:" + AoneProductManager.getCpGroupIDAndCpRoleID(context,cp_ext)[1]);

		System.out.println("productId+++++++++++++++===========" + productId);
		System.out.println("order+++++++++++++++===========" + pay_no);
		System.out.println("payChannel+++++++++++++++===========" + pay_channel);
		System.out.println("cpExt+++++++++++++++===========" + cp_ext);
		System.out.println("receipt+++++++++++++++===========" + receipt);
		System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpGroupID());
		System.out.println("receipt+++++++++++++++===========" + AoneGame.getcpRoleID());

		request(request, new PayResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				PayResponse qResponse = (PayResponse) response;
				int code = qResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					Log.d(TAG, "payCommitOrder order:" + qResponse.body().pay_no);
					bundle.putString("order", qResponse.body().pay_no);
					// discount is stored with putLong, so callers must read it with getLong.
					bundle.putLong("discount", qResponse.body().discount);
					// The price comes from the product's amount field stored in
					// AoneProductManager; the server response supplies only the order number and
					// the discount.
					AoneProductInfo productInfo = AoneProductManager.getProductInfoById(productId);
					String currency = productInfo.currency;
					Double price = productInfo.amount;
					String name = productInfo.name;
					bundle.putString("currency", currency);
					bundle.putDouble("price", price);
					bundle.putString("name", name);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Reads the keys "user_id", "id", "order", "channel", "cpext", "receipt", "cp_group_id" and
	 * "cp_role_id". "user_id" must parse as a long and is also the channel_user_id. This variant
	 * sets no quantity, and returns only "order" on success.
	 */
	public void payCommitOrder(HashMap<String, String> map, final RequestCallback2 fCallback) {
		PayRequest request = new PayRequest();
		request.body().user_id = Long.parseLong(map.get("user_id"));
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request.body().product_id = map.get("id");
		request.body().pay_no = map.get("order");
		request.body().pay_channel = map.get("channel");
		request.body().cp_ext = map.get("cpext");
		request.body().receipt = map.get("receipt");
		// Group and role ids are taken directly from the map, bypassing both the open-pay flag and
		// the cp_ext lookup used by the other overloads.
		request.body().cp_group_id = map.get("cp_group_id");
		request.body().cp_role_id = map.get("cp_role_id");
		// The same "user_id" string that was parsed above is also sent as channel_user_id.
		request.body().channel_user_id = map.get("user_id");

		Log.d(TAG, "cp_group_id:" + map.get("cp_group_id") + "  cp_role_id:" + map.get("cp_role_id"));

		request(request, new PayResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				PayResponse qResponse = (PayResponse) response;
				int code = qResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("order", qResponse.body().pay_no);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Starts a new RequestThread for each call and returns at once. The outcome reaches callback
	 * later, posted through the Handler built in RequestThread's constructor, so the calling
	 * thread needs a Looper, such as the main thread.
	 */
	public void request(AoneMessage request, AoneMessage response, RequestCallback callback) {
		RequestThread rt = new RequestThread(request, response, callback);
		rt.start();
	}

	/**
	 * Queries order status for the current user, sending the user id, device info and version info
	 * but no auth key. On code 0 the Bundle has "message", "currency" and "price"; on a non-zero
	 * server code it is empty.
	 */
	public void queryOrderStatus(final RequestCallback2 fCallback) {
		XP_QueryOrderStatusRequest request = new XP_QueryOrderStatusRequest();
		Log.d(TAG, "userid=" + AoneGame.getUserId());
		Log.d(TAG, "deviceInfo=" + AoneGame.getDeviceInfo());
		Log.d(TAG, "versionInfo=" + AoneGame.getVersionInfo());
		// Requires a numeric user id, as in payCommitOrder; parseLong throws on the calling thread
		// otherwise.
		request.body().user_id = Long.parseLong(AoneGame.getUserId());
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new XP_QueryOrderStatusResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				XP_QueryOrderStatusResponse qResponse = (XP_QueryOrderStatusResponse) response;
				int code = qResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				if (code == 0) {
					bundle.putString("message", getMessage(code));
					bundle.putString("currency", qResponse.body().currency);
					bundle.putDouble("price", qResponse.body().amount);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Reports the current role login to the server, using the group, role, role name and group
	 * name held by AoneGame, with no auth key. Only "message" is returned, whatever the code.
	 */
	public void sendRoleDataLogin(final RequestCallback2 fCallback) {
		RecordRoleLoginRequest request = new RecordRoleLoginRequest();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().group_id = AoneGame.getcpGroupID();
		request.body().role_id = AoneGame.getcpRoleID();
		request.body().role_name = AoneGame.getCpRoleName();
		request.body().group_name = AoneGame.getCpGroupName();
		request.body().user_id = Long.parseLong(AoneGame.getUserId());
		request.body().version_info = AoneGame.getVersionInfo();

		Log.d(TAG, "device_info:" + AoneGame.getDeviceInfo());
		Log.d(TAG, "group_id:" + AoneGame.getcpGroupID());
		Log.d(TAG, "role_id:" + AoneGame.getcpRoleID());
		Log.d(TAG, "role_name:" + AoneGame.getCpRoleName());
		Log.d(TAG, "group_name:" + AoneGame.getCpGroupName());
		// The user id is parsed a second time here just for logging; a non-numeric id would
		// already have thrown at the body assignment above.
		Log.d(TAG, "user_id:" + Long.parseLong(AoneGame.getUserId()));
		Log.d(TAG, "version_info:" + AoneGame.getVersionInfo());

		request(request, new RecordRoleLoginResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				RecordRoleLoginResponse qResponse = (RecordRoleLoginResponse) response;
				int code = qResponse.header().cmdResult;
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Asks whether local payment is enabled for this device's operator code and network. On
	 * success it stores the answer and returns it as "is_enable"; a non-zero code returns only a
	 * message.
	 */
	public void queryisEnableLocalPay(final RequestCallback2 fCallback) {
		QueryIsEnableLocalPayRequest request = new QueryIsEnableLocalPayRequest();
		request.body().auth_key = getAuthKey();
		request.body().code = AoneDevice.getOpertorCode();
		request.body().device_info = AoneGame.getDeviceInfo();
		String network = AoneDevice.getNetworkType();
		request.body().is_wifi = network.equals("wifi") ? true : false;
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new QueryIsEnableLocalPayResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QueryIsEnableLocalPayResponse qResponse = (QueryIsEnableLocalPayResponse) response;
				int code = qResponse.header().cmdResult;
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code != 0) {
					bundle.putString("message", getMessage(code));
				} else {
					Log.d(TAG, "aone query channel config success:");
					bundle.putString("message", "success");
					// is_enable is passed back in its String.valueOf form, so true becomes "true".
					// It is also stored through setEnableLocalPay, a different setter from the
					// setDisplayLocalpay that queryChannelConfig uses.
					bundle.putString("is_enable", String.valueOf(qResponse.body().is_enable));
					Log.d(TAG, "is_enable=" + qResponse.body().is_enable);
					AoneProductManager.setEnableLocalPay(qResponse.body().is_enable);
				}
				Log.d(TAG, "result=" + code);
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Sends a purchase receipt for an existing pay number and channel. productId is not sent; it
	 * is used only after a successful response to add the local product's currency, price and
	 * name, plus productId itself, to the Bundle.
	 */
	public void commitReceipt(final String productId, String pay_no, String pay_channel, String receipt, final RequestCallback2 fCallback) {
		CommitReceiptRequest request = new CommitReceiptRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().pay_channel = pay_channel;
		request.body().pay_no = pay_no;
		request.body().receipt = receipt;
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new CommitReceiptResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				CommitReceiptResponse qResponse = (CommitReceiptResponse) response;
				int code = qResponse.header().cmdResult;
				Log.d(TAG, "receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					AoneProductInfo productInfo = AoneProductManager.getProductInfoById(productId);
					System.out.println("commitReceipt---productInfo");
					System.out.println(productInfo);
					String currency = productInfo.currency;
					double price = productInfo.amount;
					String name = productInfo.name;
					bundle.putString("currency", currency);
					bundle.putDouble("price", price);
					bundle.putString("name", name);
					bundle.putString("productId", productId);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Queries order status through the auth-keyed request type. The Bundle never carries
	 * "message", but it always carries "currency" and "price", so callers can read them on any
	 * outcome.
	 */
	public void queryOrderStatusAPI(final RequestCallback2 fCallback) {
		QueryOrderStatusRequest request = new QueryOrderStatusRequest();
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().user_id = Long.parseLong(AoneGame.getUserId());
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new QueryOrderStatusResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QueryOrderStatusResponse qResponse = (QueryOrderStatusResponse) response;
				int code = qResponse.header().cmdResult;
				Bundle bundle = new Bundle();
				if (code == 0) {
					bundle.putString("currency", qResponse.body().currency);
					bundle.putDouble("price", qResponse.body().amount);
				} else {
					// A non-zero server code gets the same placeholders as a transport failure, an
					// empty currency and a price of 0.0, so callers tell the cases apart only by
					// statusCode.
					bundle.putString("currency", "");
					bundle.putDouble("price", 0.00);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Bundle bundle = new Bundle();
				bundle.putString("currency", "");
				bundle.putDouble("price", 0.00);
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Requests a signature for inputStr. The callback is the first parameter here, unlike the
	 * other methods. The channel and appid come from AoneAonesdkManager rather than AoneGame, and
	 * no auth key or device info is sent.
	 */
	public void queryCEBSign(final RequestCallback2 fCallback, String inputStr) {
		AoneCEBSignRequest request = new AoneCEBSignRequest();
		try {
			request.body().channel = AoneAonesdkManager.getChannel();
			request.body().appid = AoneAonesdkManager.getAppId();
			request.body().content = new String(inputStr.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("channel=" + AoneAonesdkManager.getChannel());
		System.out.println("appid=" + AoneAonesdkManager.getAppId());
		System.out.println("content=" + inputStr);
		System.out.println("content utf8=" + request.body().content);
		request(request, new AoneCEBSignResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				AoneCEBSignResponse lResponse = (AoneCEBSignResponse) response;
				int code = lResponse.header().cmdResult;
				System.out.println("queryCEBSign  result:" + code);
				Bundle bundle = new Bundle();
				if (code == 0) {
					// The signed content goes back under "signRespData". No "message" entry is
					// added on any path.
					String sign_content = lResponse.body().sign_content;
					System.out.println("AoneRequest  sign_content==" + sign_content);
					bundle.putString("signRespData", sign_content);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				// A transport failure returns -1 with an empty Bundle.
				fCallback.onResponse(-1, new Bundle());
			}
		});
	}

	/**
	 * Exchanges a third-party SDK's user id and token for this service's account. The SDK version
	 * sent is looked up by type. On code 0 the Bundle gains "userId", "userAccount", "token" and
	 * "ext".
	 */
	public void SDKLogin(String userId, String sdk_token, final String type, final RequestCallback2 fCallback) {
		// Until queryChannelConfig has succeeded, this returns without sending anything and
		// without calling fCallback.
		if (!AoneGame.isChannelInited())
			return;
		SDKLoginRequest request = new SDKLoginRequest();
		request.body().sdk_userid = userId;
		request.body().sdk_token = sdk_token;
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request.body().sdk_version = AoneGame.getSDKVersion(type);
		// A fixed delay_ms of 10000, which is ten seconds, is sent with every SDK login.
		request.body().delay_ms = 10000;
		Log.d(TAG, "SDKLogin userId:" + userId);
		Log.d(TAG, "SDKLogin device_info:" + AoneGame.getDeviceInfo());
		Log.d(TAG, "SDKLogin type:" + type);
		Log.d(TAG, "SDKLogin sdk_version:" + AoneGame.getSDKVersion(type));
		request(request, new SDKLoginResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				SDKLoginResponse lResponse = (SDKLoginResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "sdkLogin receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("userAccount", lResponse.body().user_account);
					bundle.putString("token", lResponse.body().token);
					bundle.putString("ext", lResponse.body().ext);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "sdkLogin Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Binds an OAuth identity to the current account. On code 0 it returns the same user fields as
	 * SDKLogin.
	 */
	public void oauthBind(String oauthUserId, String oauth_type, String oauth_token, final RequestCallback2 fCallback) {
		if (!AoneGame.isChannelInited())
			return;
		OAuthBindRequest request = new OAuthBindRequest();
		request.body().oauth_type = oauth_type;
		request.body().oauth_token = oauth_token;
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		// The OAuth account is the user id and the type joined with "@"; for example, user "123"
		// with type "fb" gives "123@fb".
		request.body().oauth_account = oauthUserId + "@" + oauth_type;
		request(request, new OAuthBindResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				OAuthBindResponse lResponse = (OAuthBindResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "oauthBind receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putString("userId", "" + lResponse.body().user_id);
					bundle.putString("userAccount", lResponse.body().user_account);
					bundle.putString("token", lResponse.body().token);
					bundle.putString("ext", lResponse.body().ext);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "oauthBind Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Asks whether the device and the OAuth identity are already registered. On code 0 both
	 * answers are returned as booleans under "is_register_device" and "is_register_oauth".
	 */
	public void oauthInfo(String oauth_type, String oauth_token, final RequestCallback2 fCallback) {
		if (!AoneGame.isChannelInited())
			return;
		OAuthInfoRequest request = new OAuthInfoRequest();
		request.body().oauth_type = oauth_type;
		request.body().oauth_token = oauth_token;
		request.body().auth_key = getAuthKey();
		request.body().device_info = AoneGame.getDeviceInfo();
		request.body().version_info = AoneGame.getVersionInfo();
		request(request, new OAuthInfoResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				OAuthInfoResponse lResponse = (OAuthInfoResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "oauthInfo receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0) {
					bundle.putBoolean("is_register_device", lResponse.body().is_register_device);
					bundle.putBoolean("is_register_oauth", lResponse.body().is_register_oauth);
				}
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "oauthInfo Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Looks up the status of a pay number through the XP request type. Only pay_no is sent, with
	 * no auth key, device or version info. On code 0 the status string is returned as
	 * "payno_status".
	 */
	public void queryPaynoStatus(String pay_no, final RequestCallback2 fCallback) {
		if (!AoneGame.isChannelInited())
			return;
		XP_QueryPayNoStatusRequest request = new XP_QueryPayNoStatusRequest();
		request.body().pay_no = pay_no;
		request(request, new XP_QueryPayNoStatusResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				XP_QueryPayNoStatusResponse lResponse = (XP_QueryPayNoStatusResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "queryPaynoStatus receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0)
					bundle.putString("payno_status", lResponse.body().status);
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "oauthInfo Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Same lookup through the non-XP request type, which also sends the app id. appId must parse
	 * as a long, or parseLong throws on the calling thread.
	 */
	public void queryPaynoStatus(String appId, String pay_no, final RequestCallback2 fCallback) {
		if (!AoneGame.isChannelInited())
			return;
		QueryPayNoStatusRequest request = new QueryPayNoStatusRequest();
		request.body().app_id = Long.parseLong(appId);
		request.body().pay_no = pay_no;
		request(request, new QueryPayNoStatusResponse(), new RequestCallback() {
			@Override
			public void onResponse(AoneMessage response) {
				QueryPayNoStatusResponse lResponse = (QueryPayNoStatusResponse) response;
				int code = lResponse.header().cmdResult;
				Log.d(TAG, "QueryPayNoStatusResponse receive code:" + code);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(code));
				if (code == 0)
					bundle.putString("payno_status", lResponse.body().status);
				fCallback.onResponse(code, bundle);
			}

			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "oauthInfo Error! recive error code:-1");
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(-1));
				fCallback.onResponse(-1, bundle);
			}
		});
	}

	/**
	 * Raw callback used by request(). onResponse receives the same response instance that was
	 * passed to request, so implementations cast it back to that type.
	 */
	public interface RequestCallback {
		void onResponse(AoneMessage response);

		void onError(RequestError error);
	}

	/**
	 * statusCode is the response header's cmdResult, where every handler here treats 0 as success,
	 * or -1 when the connection or exchange failed.
	 */
	public interface RequestCallback2 {
		void onResponse(int statusCode, Bundle bundle);
	}

	/**
	 * Failure passed to RequestCallback.onError. code is ERROR_NOT_CONNECTED when the socket could
	 * not connect, and ERROR_NETWORK when sending or receiving failed.
	 */
	public class RequestError {
		public static final int ERROR_NOT_CONNECTED = 1;
		public static final int ERROR_NETWORK = 2;
		public int code;
		public String message;

		public RequestError(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	/**
	 * Returns "Net Error" for every status code. It is protected, so a subclass can supply
	 * per-code text; every "message" entry built above comes from here, except the literal
	 * "success" strings.
	 */
	protected String getMessage(int statusCode) {
		return "Net Error";
	}

	/**
	 * Runs one request and response exchange off the calling thread and delivers exactly one
	 * callback: onError if the connection or the exchange fails, otherwise onResponse.
	 */
	private class RequestThread extends Thread {
		private AoneMessage mRequest;
		private AoneMessage mResponse;
		private RequestCallback mCallback;
		private Handler mHandler;

		/**
		 * Runs on the thread that called request(), not on the new thread, which is why the thread
		 * logged here is the caller's.
		 */
		public RequestThread(AoneMessage request, AoneMessage response, RequestCallback callback) {
			Log.d("thread", Thread.currentThread().getId() + "");
			Log.d("thread-", "thread name=" + Thread.currentThread().getName());
			mRequest = request;
			mResponse = response;
			// A Handler built without arguments binds to the constructing thread's Looper, so
			// every callback posted from run() executes on the thread that called request().
			mHandler = new Handler();
			mCallback = callback;
		}

		@Override
		public void run() {
			// A fresh socket is made for each request, and its connected field is read straight
			// after construction, with no separate connect call here.
			AoneSocket socket = new AoneSocket();
			if (!socket.connected) {
				Log.e(TAG, "Error! connect failed!");
				// The error is posted rather than called directly, so the callback never runs on
				// this worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onError(new RequestError(RequestError.ERROR_NOT_CONNECTED, "connect failed!"));
					}
				});
				return;
			}
			// call returns false when sending the request or reading the response fails, and then
			// onResponse is never invoked for this request.
			if (socket.call(mRequest, mResponse)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// mResponse is the object the caller supplied to request(), which is why
						// each handler above can cast it to its own response type.
						mCallback.onResponse(mResponse);
					}
				});
			} else {
				Log.e(TAG, "Error! send or response failed!");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onError(new RequestError(RequestError.ERROR_NETWORK, " send or response message failed!"));
					}
				});
			}
		}

	}

}
