/*
 * Shows a payment page in a WebView and turns its navigation into pay results for the game. On
 * create, the activity reads the product id and order from its intent. It builds a form string of
 * app, user and device fields and POSTs it, with an MD5 sign and a language tag in the query, to a
 * product page or a card page on the configured host. The WebViewClient then watches every
 * navigation: fixed result URLs call the shared pay listener and finish the activity, the
 * local-pay URL hands off to AoneGame.pay, SMS links open the messaging app, and other URLs load
 * normally. The signed first URL, the sign and the form body are kept in fields, so a return to
 * the first page can re-send the same POST.
 */
package com.milerix.aonegame.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneAndroidWorkaround;
import com.milerix.aonegame.utils.AoneMD5;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.aonegame.utils.AoneWebPayUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Implements OnClickListener itself, and the listener is attached only to the close and back title
 * buttons.
 */
public class AoneWebViewPayActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "AoneWebViewPayActivity";
	AppVersionInfo appVersionInfo;
	private long appid = 0;
	private String channel = "";
	private String userid = "";
	private String roleid = "";
	private String cp_group_id = "";
	private String host;
	private String port;
	private String webProductPayPage;
	private String webCardPayPage;
	private Context mContext;
	protected WebView mWebViewContent;
	protected Button mButtonExit;
	protected Button mButtonExitCancel;
	protected Button mButtonCloseWebView;
	protected Button mButtonBackWebview;
	protected TextView mTextExitMsg;
	protected TextView mTextTtile;
	protected String item = "";
	private Hashtable<String, String> productInfo;
	protected String order = "";
	/**
	 * The page URL without its query; requestUrlByPost sets it, and onPageFinished and onKeyDown
	 * use it to rebuild the signed address.
	 */
	protected String firstUrl = "";
	private double price;//价格
	/**
	 * The form body sent on the first load, kept so onPageFinished can POST it again unchanged.
	 */
	private String postData;
	protected String lang = "";
	/**
	 * App language with its hyphens removed; it is appended to, so it must start empty before
	 * requestUrlByPost runs.
	 */
	protected String lang_  = "";
	/**
	 * MD5 of postData, sent as the sign query parameter; it matches the body only while postData
	 * is unchanged.
	 */
	private String smd;
	/**
	 * URL of the most recently finished page, written by onPageFinished and compared with the
	 * signed first URL.
	 */
	private String goBackUrl  = "";
	
    protected int mButtonBackWebViewId;//后退
    protected int mButtonCloseWebViewId;//关闭

	/**
	 * Cleared after the first page finishes; nothing in this class reads it.
	 */
	protected boolean isFirst = true;
	/**
	 * Blocks an endless loop: the re-sent POST finishes on the same URL, and this flag makes that
	 * second finish skip the repost.
	 */
	private boolean reposted = false;
	private List<String> loadHistoryUrls = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Precondition: the intent must carry extras, or getExtras returns null and the next lines
        // throw; a missing productId leaves item null, which selects the card page.
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AoneUiUtils.getResourceId(this, "layout", "aone_web"));
        AoneAndroidWorkaround.assistActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        item = bundle.getString("productId");
        order = bundle.getString("order");
        initView();        
    }
	
	private void initView() {
	    mContext = this;
	    Log.d(TAG, "initview lang=" + AoneGame.getLang());
	    // Sets the locale before any string resource is read, so the title below comes out in the
	    // game's language.
	    AoneUtils.setLang(mContext, AoneGame.getLang());
		this.mWebViewContent = (WebView)this.findViewById(AoneUiUtils.getResourceId(this, "id", "webview_content"));
        this.mButtonCloseWebViewId = AoneUiUtils.getResourceId(mContext, "id", "imageview_closewebview");
        this.mButtonBackWebViewId = AoneUiUtils.getResourceId(mContext, "id", "imageview_backwebview");
        this.mTextTtile = (TextView)this.findViewById(AoneUiUtils.getResourceId(mContext, "id", "text_title"));
		this.mButtonCloseWebView = (Button)this.findViewById(mButtonCloseWebViewId);
		this.mButtonBackWebview = (Button)this.findViewById(mButtonBackWebViewId);
		
		// Title order: the no-logo config wins over the smartspace config, and the default title
		// is used only when neither is set.
		if(AoneConfigManager.getNotNeedLogo()){
			mTextTtile.setText(mContext.getText(AoneUiUtils.getResourceId(mContext, "string", "aone_pay_center")));
	    }else if(AoneConfigManager.getIsSmartspace()){
			mTextTtile.setText(mContext.getString(AoneUiUtils.getResourceId(mContext,
					"string",
					"aone_smartspace_select_webpay_title")));
		}else{
		    mTextTtile.setText(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_select_webpay_title")));
		}
		Log.d(TAG, "string=" + mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_select_webpay_title")));

		WebSettings ws = mWebViewContent.getSettings();
		// JavaScript must stay on for the pay pages to work, and the cache is off so each load
		// fetches fresh order pages.
		ws.setJavaScriptEnabled(true);//support js
		mWebViewContent.setHorizontalScrollBarEnabled(false);
		mWebViewContent.setHorizontalScrollbarOverlay (false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.mButtonCloseWebView.setOnClickListener(this);
		this.mButtonBackWebview.setOnClickListener(this);
		port = AoneConfigManager.getWebPayPort();
		webProductPayPage = AoneConfigManager.getWebProductPayPage();
		webCardPayPage = AoneConfigManager.getWebCardPayPage();
		
		this.host = AoneAonesdkManager.getHost();
		Log.d(TAG, "webCardPayPage=" + webCardPayPage);
		Log.d(TAG, "webProductPayPage=" + webProductPayPage);
		Log.d(TAG, "port=" + port);
        // The first POST starts before the clients are set on the next lines, so the callbacks for
        // this load depend on the WebView starting the request after initView returns.
        requestUrlByPost();
        mWebViewContent.setBackgroundColor(AoneUiUtils.getResourceId(mContext, "color", "aone_background"));
        mWebViewContent.setWebViewClient(webViewClient);
        mWebViewContent.setWebChromeClient(wcc);
        // Publishes this WebView to AoneWebPayUtils; onKeyDown reads it back from there.
        AoneWebPayUtils.setWebView(mWebViewContent);
	}
	
    @Override
    public void onClick(View v) {
        if(v.getId() == mButtonCloseWebViewId){
            exit();
        }else if(v.getId() == mButtonBackWebViewId){
            // Back only moves within the WebView history; on the first page it does nothing, and
            // onPageFinished hides this button there anyway.
            if(this.mWebViewContent.canGoBack()){
                this.mWebViewContent.goBack();   
            }  
        }
    }

    protected void exit() {
        // Does not finish directly: the exit dialog from AoneWebPayUtils decides whether the
        // activity closes.
        AoneWebPayUtils.showExitUI(mContext);
    }
    
	@SuppressLint("NewApi")
	private WebViewClient webViewClient = new WebViewClient() {

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("onPageFinished");
            System.out.println(url);
            // Recorded before the repost check below, which compares it with the signed first URL.
            goBackUrl = url;
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page may finish after finish() was called from shouldOverrideUrlLoading,
                    // so the loading UI is not touched on a closing activity.
                    if (!((Activity)mContext).isFinishing()) {
                        AoneUiUtils.dismissLoading(mContext);
                    }
                }
            });
            isFirst = false;
            if(mWebViewContent != null){
                if (mWebViewContent.canGoBack()) {
                       mButtonBackWebview.setVisibility(View.VISIBLE);
                   } else {
                       mButtonBackWebview.setVisibility(View.GONE);
                   }
               /*
                * 回到首页地址时重新提交 post 数据
                */
                if (!reposted && mWebViewContent.canGoBack() && goBackUrl.equals(firstUrl + "?sign=" + smd +  "&lang=" + lang_)) {
                    System.out.println("-----gobackurl--same");
                    reposted = true;
                    mWebViewContent.postUrl(firstUrl + "?sign=" + smd +  "&lang=" + lang_, EncodingUtils.getBytes(postData, "base64"));                    
                } else {
                    reposted = false;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading");
            System.out.println("url="+url);
            // The four fixed URLs are compared in full with equals, so any extra query parameter
            // makes them fall through to the host check.
            String callUrl = "https://local.01game.com/back_to_game.html?status=failed";
            String resultUrl = "https://local.01game.com/back_to_game.html?status=success";
            String cancelUrl = "https://local.01game.com/back_to_game.html?status=cancel";
            String localpayUrl = "https://local.01game.com/localpay.html?lang=" + lang_;
            if(url.equals(callUrl)){//支付失败回调
                Log.d(TAG, "AoneWebViewPayActivity pay back_to_game failed");
                // Error code 1 is the same code requestUrlByPost sends when the product is
                // unknown.
                AoneErrorInfo errorInfo = new AoneErrorInfo(1
                        , "\u652f\u4ed8\u5931\u8d25");
            	AoneGame.getPayListener().onPayFailed(errorInfo);
                ((Activity)mContext).finish();
                return true;
            }else if(url.equals(resultUrl)){//支付成功回调
                Log.d(TAG, "AoneWebViewPayActivity pay back_to_game success");
                // The activity finishes right after this call, before the order query answers. The
                // listener then gets onPaySucceed with the returned bundle whatever reqNum is, and
                // both branches only log currency and price.
                AoneRequest.create().queryOrderStatusAPI(new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int reqNum, Bundle bundle) {
						Log.d(TAG, "queryOrderStatus----retCode=" + reqNum);
						if(reqNum == 0){
							String currency = bundle.getString("currency");
							double price = bundle.getDouble("price");
							Log.d(TAG, "currency=" + currency);
							Log.d(TAG, "price=" + price);
						}else{
							String currency = bundle.getString("currency");
							double price = bundle.getDouble("price");
							Log.d(TAG, "currency=" + currency);
							Log.d(TAG, "price=" + price);
						}
						AoneGame.getPayListener().onPaySucceed(bundle);
						
					}
				});
                ((Activity)mContext).finish();
                return true;
            }else if(url.equals(cancelUrl)){//支付取消回调 取消交易
                Log.d(TAG, "AoneWebViewPayActivity pay back_to_game cancel");
                AoneGame.getPayListener().onPayCanceled();
                ((Activity)mContext).finish();
                return true;
            }else if(url.equals(localpayUrl)){//本地支付
                System.out.println("localpay-----------------");
                // This local table is never passed on; localPay builds its own map from item and
                // order.
                final Hashtable<String, String> productInfo = new Hashtable<String,  String>();
                productInfo.put("id", item);
                // The local-pay flag is true only for the AoneGame.pay call inside localPay, which
                // clears it again right after.
                AoneGame.setIsLocalPay(true);
                localPay(item, "googleplay");
                return true;
            }else if(!url.contains(host)){//第三方地址
                System.out.println("third host in");
                AoneWebPayUtils.isThirdHost(true);
                if(url.startsWith("sms:") || url.startsWith("smsto:")){//短信消息
                    int bodyI = url.indexOf("?body=");
                    // Example: for "sms:12345?body=hi", bodyI is 9, so the number is the text from
                    // index 4 to 9, "12345", and the body starts 6 characters later at index 15,
                    // "hi". With no "?body=" the number runs to the end and the body is empty.
                    String phoneNumber = url.substring(url.indexOf(':') + 1, bodyI < 0 ? url.length() : bodyI);
                    String sms = bodyI < 0 ? "" : url.substring(bodyI +6);
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("smsto:"+phoneNumber));
                    sendIntent.putExtra("sms_body", sms);
                    
                    startActivity(sendIntent);  
                    return true;
                }
            }
            // False lets the WebView load everything not handled above, including pages on the pay
            // host.
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("onPageStarted");
            // Logged on every page start, so one payment session can record this event many times.
            AoneGame.analytics("Initial P");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity)mContext).isFinishing()) {
                        // Loading is shown on every page start and dismissed in onPageFinished, so
                        // the two calls must stay paired.
                        AoneUiUtils.showLoading(mContext);
                    }
                }
            });
            
            if (url.contains(host)) {
                Log.d(TAG, "host=" + host);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            System.out.println("onLoadResource");
            System.out.println("url=" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            System.out.println("failingUrl-------------------");
            System.out.println(failingUrl);
            System.out.println("errorCode: " + errorCode);
            System.out.println("description: " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // The parent handler is called as it stands, and this override adds only the log
            // lines.
            super.onReceivedSslError(view, handler, error);
            System.out.println("error-----------");
            System.out.println(error);
        }

    };
	
    private WebChromeClient wcc= new WebChromeClient(){

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);         
            // At 100 percent, goBackUrl still holds whatever the most recent onPageFinished
            // stored, which can be the previous page if the progress event comes first.
            if(newProgress == 100){
                System.out.println("--------100");
                loadHistoryUrls.add(goBackUrl);
            }else{
                System.out.println("newProgress="+newProgress);
            }
        }       
    };
	
	private void requestUrlByPost(){
		if(item != null && item.length() > 0){
			// A non-empty product id selects the product page and needs a known product for its
			// price; an empty or null id selects the card page with price 0.
			firstUrl = "https://" + host + ":" + port + "/" + webProductPayPage;	
			AoneProductInfo productInfo = AoneProductManager.getProductInfoById(item);
			if(productInfo == null){
                AoneErrorInfo errorInfo = new AoneErrorInfo(1
                        , "\u652f\u4ed8\u5931\u8d25");
				// An unknown product ends the flow at once with a failure, before any device data
				// is read or anything is POSTed.
				AoneGame.getPayListener().onPayFailed(errorInfo);
				finish();
				return;
			}else{
				price = productInfo.amount;
			}
		}else{
			firstUrl = "https://" + host + ":" + port + "/" + webCardPayPage;
			price = 0;
		}
		appVersionInfo = AoneGame.getVersionInfo();
		appid = appVersionInfo.app_id;
		channel = appVersionInfo.channel;
		userid = AoneGame.getUserId();
		roleid = AoneGame.getcpRoleID();
		cp_group_id = AoneGame.getcpGroupID();		
		DeviceInfo deviceInfo = AoneGame.getDeviceInfo();
		String device_id = deviceInfo.device_id;
		String locale = deviceInfo.locale;
		String language = deviceInfo.language;
		String model = deviceInfo.model;
		String os = deviceInfo.os;
		String imei = deviceInfo.imei;
		String ip = deviceInfo.ip;
		String mac = deviceInfo.mac;
		String idfa = deviceInfo.idfa;
		lang = appVersionInfo.app_lang;
		short major_version = appVersionInfo.major_version;
		short minor_version = appVersionInfo.minor_version;
		short revision_version = appVersionInfo.revision_version;
		// Example: app_lang "zh-CN" splits into "zh" and "CN", so lang_ becomes "zhCN"; split
		// drops the hyphens, so every part passes the check.
		String[] lang_Arr = lang.split("-");
		for (int i=0; i<lang_Arr.length; i++){
			if(!lang_Arr[i].equals("-")){
				lang_ += lang_Arr[i];
			}
		}
	    Log.d(TAG, "order=" + order);  		
	    // Values are joined raw with no URL encoding, so a value holding '&' or '=' changes the
	    // fields the server sees; appid and channel appear twice.
	    postData = "appid=" + appid
				+ "&channel=" + channel
				+ "&userid=" + userid
				+ "&roleid=" + roleid
				+ "&cp_group_id=" + cp_group_id
				+ "&item=" + item
				+ "&price=" + price
				+ "&cp_ext=" + order
				+ "&device_id=" +  device_id
				+ "&locale=" + locale
				+ "&device_lang=" + language
				+ "&model=" + model
				+ "&os=" + os
				+ "&imei=" + imei
				+ "&ip=" + ip
				+ "&mac=" + mac
				+ "&app_id=" + appid
				+ "&app_lang=" +  lang
				+ "&channel=" + channel
				+ "&major_version=" + major_version
				+ "&minor_version=" + minor_version
				+ "&revision_version=" + revision_version
				+ "&idfa=" + idfa
				+ "&appid=" + appid;
	    Log.d(TAG, "postData=" + postData);
		// The sign covers the exact postData string, so any field added or reordered above changes
		// the sign too.
		smd = AoneMD5.md5(postData);
		AoneMD5.md5_bytes(postData);
		// The query keeps the same order of sign then lang that onPageFinished and onKeyDown
		// rebuild; the repost match depends on that order.
		mWebViewContent.postUrl(firstUrl + "?sign=" + smd +  "&lang=" + lang_, EncodingUtils.getBytes(postData, "base64")); 
	}

	/**
	 * 使用本地支付渠道支付商品
	 * @param productId  商品ID
	 * @param sdkName 支付渠道
	 */		
	private void localPay(String productId, final String sdkName){
		
		Log.d(TAG, "productId=" + productId);
		Log.d(TAG, "order=" + order);
		Hashtable<String, String> productInfo = new Hashtable<String, String>();
		// Keys here are item, cp_ext and sdkName, the names AoneGame.pay is given for a local
		// purchase.
		productInfo.put("item", productId);
		productInfo.put("cp_ext", order);
		productInfo.put("sdkName", sdkName);
		
		AoneGame.pay(mContext, productInfo, AoneGame.getPayListener());
		// The activity closes right after handing off, so the result reaches the game through the
		// same pay listener and not through this page.
		AoneGame.setIsLocalPay(false);
		((Activity) mContext).finish();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (KeyEvent.KEYCODE_BACK == keyCode) { 
            // Reads the WebView back from AoneWebPayUtils, where initView stored it, not from the
            // field.
            if (AoneWebPayUtils.getWebView().canGoBack()) {
 
                System.out.println("goBackUrl=" + goBackUrl);
                System.out.println("url=" + firstUrl + "?sign=" + smd +  "&lang=" + lang_);
                
                AoneWebPayUtils.getWebView().goBack();  
            } else { 
            	AoneWebPayUtils.showExitUI(mContext);
            } 
        } 
   
        // Returns true for every key, so key events are consumed here and not handled by the
        // default Activity code.
        return true; 
    }
    
    /**
     * Walks the tree depth first: subfolders are cleared before their own entry is checked, and
     * the result counts every file or folder whose delete returned true.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            for (File child:dir.listFiles()) {
                if (child.isDirectory()) {
                    deletedFiles += clearCacheFolder(child, numDays);
                }
                if (child.lastModified() < numDays) {
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        }
        return deletedFiles;
    }
    
    @Override
    protected void onDestroy() {
			super.onDestroy();
			// Dismisses loading here as well, since a page that started but never finished would
			// leave the loading UI showing.
			AoneUiUtils.dismissLoading(mContext);
	}
}
