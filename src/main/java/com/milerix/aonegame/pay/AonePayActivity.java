/*
 * Runs one in-app purchase: it picks a payment plugin, either the default one, the only one
 * configured, or the one the user taps in a chooser dialog, and hands it the product's price data
 * through AonePluginManager.pay. Depending on the plugin, the order is committed to the server
 * before the plugin is called (commitOrderBeforePay, then callPaySdk) or after the plugin reports
 * success (onResult, then commitOrderAfterPay). The plugin reports back through onResult, and
 * every path ends by telling AoneGame's pay listener the outcome and finishing the activity.
 * mProductId, mCpOrder, mPaySdkName, mInnerOrder and mCommitAfterPay carry state between these
 * steps, so prepareCallPaySdk must run before callPaySdk or onResult.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * 用于选择支付方式，然后设置支付方式，和支付方式需要的参数，最后调起支付接口
******************************************************************************/
public class AonePayActivity extends Activity implements
		View.OnClickListener, AoneIapResultListener{
	private final static String TAG = "AonePayActivity";
	private AoneChoosePayTypeDialog	mDialog;
	
	private Context mContext;
	private String mProductId;
	private boolean mNeedProductId;
	private boolean mCommitAfterPay;
	private String mInnerOrder = "";
	/**
	 * Static order value set from outside through setInnerOrder; prepareCallPaySdk copies it into
	 * mInnerOrder only for a fixed set of pay types.
	 */
	private static String fotumoOrder = "";
	private String mCpOrder;
	private String mPaySdkName;
	/**
	 * Filled in step with mIapIconIds in choosePayType, so index i in both lists refers to the
	 * same enabled pay plugin; onClick depends on this pairing.
	 */
	private ArrayList<String> mIapSdkNames;
	private ArrayList<Integer> mIapIconIds;
	private List<Map<String, Object>> mProducts;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		AonePluginManager.setIapSdksContext(this);
		
		AoneProductManager.setProductList(null);
		
		Intent intent = getIntent();
		mProductId = intent.getStringExtra("productId");
		mCpOrder = intent.getStringExtra("order");
		
		// The checks run in order: no plugin fails at once, then displayLocalpay forces the
		// default plugin, then a single plugin is used directly, and only with two or more does
		// the chooser dialog appear.
		int iapCount = AonePluginManager.getIapSdkCount();
		if( iapCount <=0 ){
			AoneErrorInfo err = new AoneErrorInfo(
				AoneErrorCode.PAY_FAILED, "未设置支付sdk！");
			AoneGame.getPayListener().onPayFailed(err);
			finish();
			return;
		}
		
		if( AoneProductManager.displayLocalpay() ){
			String defPaySdkName = AonePluginManager.getDefaultPaySdkName();
			if( !AonePayManager.isEnabledPayChannel(defPaySdkName)){
				AoneErrorInfo err = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内");
				AoneGame.getPayListener().onPayFailed(err);
				finish();
				return;
			}
			// The second argument is true unless the plugin is flagged as not needing a product
			// id.
			prepareCallPaySdk(defPaySdkName,
					!AonePluginManager.notNeedProductId(defPaySdkName));
			return;
		}
		
		if( iapCount == 1 ){
			ArrayList<String> iapSdks = AonePluginManager.getIapSdkNames();
			String paySdkName = iapSdks.get(0); 
			if( !AonePayManager.isEnabledPayChannel(paySdkName)){
				AoneErrorInfo err = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内");
				AoneGame.getPayListener().onPayFailed(err);
				finish();
				return;
			}
			prepareCallPaySdk(paySdkName,
					!AonePluginManager.notNeedProductId(paySdkName));
			return;
		}
		
		choosePayType();
	}
	
	private boolean isElementInArray(String ele, String[] arr){
		for( int i=0; i<arr.length; ++i){
			if(arr[i].equals(ele) ){
				return true;
			}
		}
		return false;
	}
	
	private ArrayList<String> getPayTypes(){
		ArrayList<String> payTypes = new ArrayList<String>();
		ArrayList<String> iapSdks = AonePluginManager.getIapSdkNames(); 
		for(int i=0; i<iapSdks.size(); ++i){
			payTypes.add(iapSdks.get(i));
		}
		return payTypes;
	}
	
	/*
	 * 显示选择支付方式的窗口，根据点击的图标调起相应的支付
	 */
	private void choosePayType(){
		AoneProductInfo info = AoneProductManager.getProductInfoById(mProductId);
        mDialog = new AoneChoosePayTypeDialog(mContext);
        mDialog.setProductName(info.name);
        mDialog.setAmount( info.currency+" "+info.amount );
        mDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AoneGame.getPayListener().onPayCanceled();
                ((Activity)mContext).finish();
            }
        });
        
        mIapSdkNames = new ArrayList<String>(); 
        mIapIconIds = new ArrayList<Integer>(); 
		ArrayList<String> iapSdks = AonePluginManager.getIapSdkNames(); 
		for( int i=0; i<iapSdks.size(); ++i ){
			String name = iapSdks.get(i);
			if( AonePayManager.isEnabledPayChannel(name) ){
				mIapSdkNames.add(name);
				int iconId = AonePluginManager.getIapIconIdByName(name);
				mIapIconIds.add(iconId);
			}
		}
		
	      
        // mIapIconIds now holds only enabled plugins, in the same order as mIapSdkNames.
        AoneChoosePayTypeDialog.setIapSdk(iapSdks, mIapIconIds);
        ArrayList<Integer> images = new ArrayList<Integer>();

        for( int i=0; i<mIapIconIds.size(); ++i ){        	
        	int RES_ID = mIapIconIds.get(i);
    		// Icon ids of zero or below are logged and left out of the dialog, so that plugin gets
    		// no image to tap.
    		if(RES_ID <=0 ){
    			Log.e(TAG, "Error! not find sdk icon!");
    			continue;
    		}
    		 
 		   AoneUiUtils.loadImageViewByResId(mContext, RES_ID, this);
            images.add(RES_ID);
       }
        
        // mContext is this activity, so taps on the pay-type images arrive in onClick below.
        mDialog.addPayTypeImages(images, (View.OnClickListener) mContext);
        
        mDialog.show();
	}
	
	/**
	 * Returns without doing anything when no product id was passed in the intent. With
	 * commit-after-pay the plugin is called right away; otherwise the order is first committed to
	 * the server, and the plugin is called from that request's callback.
	 */
	public void prepareCallPaySdk(String payType, boolean needProductId){
		if (mProductId == null || mProductId.length() == 0){
			return;
		}
		AoneGame.setPayType(payType);
		// Reset on every call so that an order from an earlier attempt is not reused; for the four
		// listed pay types the static value from setInnerOrder is used instead.
		mInnerOrder = "";
        if (payType.equals("fortumo") 
        		|| payType.equals("molpoints_Cards")
        		|| payType.equals("bluepay_12call")
        		|| payType.equals("bluepay"))
        	mInnerOrder = AonePayActivity.fotumoOrder;
		mPaySdkName = payType;
		mNeedProductId = needProductId;
		mCommitAfterPay = AonePluginManager.commitAfterPay(payType);
		Log.d(TAG, "mPaySdkName="+"***"+mPaySdkName);
		if( !mCommitAfterPay ){
			Log.d(TAG, "mPaySdkName="+mPaySdkName);
			commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
			return;
		}	
		callPaySdk();	
	}
	
	/**
	 * Builds the string map the plugin receives. When the plugin does not need a single product
	 * id, the whole catalogue is also sent as a JSON array under "product_list".
	 */
	private void callPaySdk(){
		Hashtable<String, String> payParams = new Hashtable<String, String>();
		AoneProductInfo info = AoneProductManager.getProductInfoById(mProductId);
		if( !mNeedProductId ){
			JSONArray productsJson = new JSONArray();
			List<AoneProductInfo> products = AoneProductManager.getAllProductInfos();
			
			for( int i=0; i<products.size(); i++){
				JSONObject jsonData = new JSONObject();
				// A product whose fields throw JSONException is logged and never added to the
				// array, because productsJson.put sits inside the same try block.
				try{
					
					jsonData.put("id", products.get(i).id);
					jsonData.put("name", products.get(i).name);
					jsonData.put("describe", products.get(i).describe);
					jsonData.put("currency", products.get(i).currency);
					jsonData.put("amount", products.get(i).amount);
					jsonData.put("amount_usd", products.get(i).amount_usd);
					jsonData.put("coin", products.get(i).coin);
					jsonData.put("type", products.get(i).type);
					productsJson.put(jsonData);
				}catch(JSONException e){    
					e.printStackTrace();
				}
			}
			payParams.put("product_list", productsJson.toString());
		}
		// Numeric fields are turned into strings by concatenating them with "", since the table
		// holds only strings.
		payParams.put("order", mInnerOrder);
		payParams.put("price", ""+info.amount);
		payParams.put("price_usd", ""+info.amount_usd);
		payParams.put("desc", info.describe);
		payParams.put("name", info.name);
		payParams.put("cp_ext", mCpOrder);
		payParams.put("id", info.id);
		payParams.put("coin", ""+info.coin);
		payParams.put("currency", info.currency);
		AonePluginManager.pay(mPaySdkName, payParams);
	}
	
	/**
	 * Sends the commit with an empty order and an empty receipt. A nonzero result shows a network
	 * error, reports failure and finishes. Zero takes the server's order when it is non-empty,
	 * keeping the previous mInnerOrder otherwise, and then calls the plugin.
	 */
	private void commitOrderBeforePay(String productId, String payType, String cpOrder){
		Log.d(TAG, "commit order before pay");
		
		AoneUiUtils.showLoading(mContext);
		Log.d(TAG, productId);
		Log.d(TAG, payType);
		Log.d(TAG, cpOrder);
		AoneRequest.create().payCommitOrder(mContext, 
				productId, "", payType, cpOrder, "",
				new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int result, Bundle bundle) {
						Log.d(TAG, "receive code:"+result);
						
						if(result != 0){
							AoneUiUtils.showNetError(mContext, result);
							AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(1, "支付失败"));
							finish();
						}else{
							String order = bundle.getString("order");
							if( order!=null && order.length()>0 ){
								mInnerOrder = order;
							}
							callPaySdk();
						}
						// The loading indicator is dismissed after either branch.
						AoneUiUtils.dismissLoading(mContext);
					}
				});
	}

	/**
	 * Saves a local record before the request and removes it, keyed by the order, only when the
	 * server answers 0, so a failed commit leaves the record stored. The pay listener is told of
	 * success in both cases, because the plugin already reported payment.
	 */
	private void commitOrderAfterPay(String productId, String order,
			String payType, String cpOrder, String receipt) {
		Log.d(TAG, "commit order after pay");
		
		AoneUiUtils.showLoading(mContext);
		
		AoneProductManager.saveRecord(mContext, productId, order, payType, cpOrder, receipt);

		AoneRequest.create().payCommitOrder(mContext, 
				productId, order, payType, cpOrder, receipt,
				new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int result, Bundle bundle) {
						Log.d(TAG, "receive code:"+result);
						
						if(result == 0){
							AoneProductManager.removeRecord(mContext, order);
						}
						AoneUiUtils.dismissLoading(mContext);
						
						AoneGame.getPayListener().onPaySucceed(new Bundle());
						finish();
					}
				});
	}
	
	/**
	 * Shows the products in a list dialog; tapping a row sets mProductId from AoneGame's product
	 * list at that position and restarts prepareCallPaySdk with the current plugin, requiring a
	 * product id.
	 */
	private void chooseProductId(List<AoneProductInfo> productList){
		ListView listview = new ListView( this.mContext );
		
		mProducts = getProductItemDatas(productList);

		listview.setAdapter(new SimpleAdapter(
				mContext, 
				mProducts, AoneUiUtils.getResourceId(mContext, "layout", "aone_pay_listitem"),
				new String[] { "name", "price", "coin" }, 
				new int[] {
					AoneUiUtils.getResourceId(mContext, "id", "textview_name"),
					AoneUiUtils.getResourceId(mContext, "id", "textview_price"),
					AoneUiUtils.getResourceId(mContext, "id", "textview_coin")
				}));
		
		listview.setCacheColorHint(0);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mProductId = AoneGame.getProducts().get(position).id;
				prepareCallPaySdk(mPaySdkName, true);
			}
		});
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
		dlg.setTitle(mContext.getString(
				AoneUiUtils.getResourceId(mContext, "string", "aone_select_pay_item")));
		dlg.setView(listview);
		dlg.create().show();
	}
	
	/**
	 * Each row map uses the keys "name", "price" and "coin", which the SimpleAdapter binds to the
	 * three text views in that order.
	 */
	private List<Map<String, Object>> getProductItemDatas(List<AoneProductInfo> productList) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for( int i=0; i<productList.size(); ++i ){
			AoneProductInfo product = productList.get(i);
			map = new HashMap<String, Object>();
			map.put("name", product.name);
			map.put("price", product.amount);
			map.put("coin", product.coin);
			data.add(map);
		}
		return data;
	}

	private List<Map<String, Object>> getProductTypes(List<String> names) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for( int i=0; i<names.size(); ++i){
			String name = names.get(i);
			map = new HashMap<String, Object>();
			map.put("name", name);
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Null is ignored, so the previous value stays in place.
	 */
	public static void setInnerOrder(String order)
	{
		if (order != null)
			fotumoOrder = order;
	}
	
	/**
	 * State 0 means success, 1 failure and 2 cancel; any other value counts as failure. A cancel
	 * still reaches the listener through onPayFailed, with error code 2.
	 */
	@Override
	public void onResult(int state, String describe) {
		
		switch (state) {
		case 0:{
			// Returns without finishing here, because commitOrderAfterPay finishes the activity in
			// its network callback.
			if (mCommitAfterPay){
				// The plugin's own product id and receipt are preferred; an empty product id falls
				// back to mProductId, and a null receipt becomes an empty string.
				String productId = AonePluginManager.getProductId(mPaySdkName);
				if( productId==null || productId.length()<=0 ){
					productId = mProductId;
				}
				String receipt = AonePluginManager.getReceipt(mPaySdkName);
				if( receipt==null ){
					receipt = "";
				}
				
				commitOrderAfterPay(productId, mInnerOrder, 
						mPaySdkName, mCpOrder, receipt);
				return;
				
			}
			AoneGame.getPayListener().onPaySucceed(new Bundle());
			break;
		}
		case 1:{
			AoneErrorInfo err = new AoneErrorInfo(1, "支付失败");
			AoneGame.getPayListener().onPayFailed(err);
			break;
		}	
		case 2:{
	    	AoneErrorInfo err = new AoneErrorInfo(2, "支付取消");
	    	AoneGame.getPayListener().onPayFailed(err);
	    	break;
		}
		default:{
		    AoneErrorInfo err = new AoneErrorInfo(1, "支付失败");
		    AoneGame.getPayListener().onPayFailed(err);
			break;
		}
	}
	finish();
  }

	@Override
	public void onClick(View v) {
		int find = -1;
		// Matches the tapped view's id against the icon resource ids; a view whose id is not among
		// them is ignored.
		for( int i=0; i<mIapIconIds.size(); ++i ){
			if( v.getId() == mIapIconIds.get(i) ){
				find = i;
				break;
			}
		}
		if( find < 0 ){
			return;
		}
		
		String payName = mIapSdkNames.get(find);
		
		if( AonePluginManager.notNeedProductId(payName) ){
			prepareCallPaySdk(payName, false);	
		}else{
			prepareCallPaySdk(payName, true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, resultCode:"+resultCode);
		// Passes the result on so that plugins that started their own activities receive it.
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the channel filter, so after this every channel counts as enabled until it is set
		// again.
		AonePayManager.setEnabledPayChannels(null);
	}
	
	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        // Consumes a press that lands outside the window, so it goes no further than this
	        // method.
	        if ( (event.getAction() == MotionEvent.ACTION_DOWN) && isOutOfBounds(this, event)) {
	        	Log.d(TAG, "on touch outside dialog!!");
	            return true;
	        }
	        return super.onTouchEvent(event);
	    }
	     
	     private boolean isOutOfBounds(Activity context, MotionEvent event) {
	        final int x = (int) event.getX();
	        final int y = (int) event.getY();
	        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	        final View decorView = context.getWindow().getDecorView();
	        
	        // The window bounds are widened by the touch slop: with a slop of 16 and a width of
	        // 720, x = 737 is outside, while x = 736 and x = -16 are still inside.
	        return (x < -slop) || (y < -slop)
	                || (x > (decorView.getWidth() + slop))
	                || (y > (decorView.getHeight() + slop));
	    }
}
