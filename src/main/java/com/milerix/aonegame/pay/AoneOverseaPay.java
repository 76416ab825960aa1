/*
 * Runs an in-app purchase through plugin payment SDKs and then confirms it with the server. pay()
 * reads the product id, cp_ext and sdkName from the caller's parameters, sets up the plugin SDKs
 * with this object as their result listener, and either starts the SDK purchase directly or hands
 * off to a chosen channel. The SDK reports back through onResult, which either posts the receipt
 * with commitReceipt (retried through the Handler) or posts the order with commitOrderAfterPay.
 * Every outcome is passed to AoneGame's pay listener, and purchaseAnalytics updates the per-player
 * purchase counters stored by AoneKeeper.
 */
package com.milerix.aonegame.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryNoListener;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton that also serves as the AoneIapResultListener. It passes itself to
 * AonePluginManager.setIapSdksContext, so plugin SDK results arrive at onResult.
 */
public class AoneOverseaPay extends AoneBasePay implements AoneIapResultListener{
	//单例模式
	private volatile static AoneOverseaPay sInstance;
	    
    private static final String TAG = AoneOverseaPay.class.getSimpleName();
    
    /**
     * One shared instance that each failed commitReceipt overwrites and then places in a retry
     * message, so it holds the arguments of the most recent failure only.
     */
    ReceiptInfo receiptInfo =new ReceiptInfo();
    
    //防止支付成功获取不到凭证重复调用三次
    private int mIsCommitReceiptTimes = 0;
    private boolean mIsNeedFinishAvt = false;
    
    /**
     * Created by the no-argument constructor, so it is bound to the Looper of the thread that
     * first builds the singleton. Each message it dispatches runs commitReceipt again with the
     * arguments stored in the message's ReceiptInfo.
     */
    private Handler handler = new Handler(){
	    @Override
	    public void dispatchMessage(Message msg) {
		    super.dispatchMessage(msg);
		    // The count goes up before every retry. With the check mIsCommitReceiptTimes<3 in
		    // commitReceipt, failures seen at counts 0, 1 and 2 are retried, and a failure at
		    // count 3 is reported: four attempts in all.
		    ++mIsCommitReceiptTimes;
		    ReceiptInfo receiptInfo = (ReceiptInfo) msg.obj;
		    AoneOverseaPay.this.commitReceipt(receiptInfo.productId,receiptInfo.innerOrder,receiptInfo.receipt,receiptInfo.message);

	    }
    };

    /**
     * Double-checked locking. The volatile field makes sure other threads see the instance only
     * once it is fully constructed.
     */
    public static AoneOverseaPay getInstance(){
		if(sInstance == null){
			synchronized (AoneOverseaPay.class){
				if(sInstance == null){
					sInstance = new AoneOverseaPay();
				}
			}
		}
		
		return sInstance;
	}
	
   
    
  //触发支付调用
    public void pay(Hashtable<String, String> payParams) {
		  Log.d(TAG, "AoneOverseaPay init param");
		  // With pay way "1", setup is deferred until the pay-number status query finishes. Inside
		  // that callback, only the samsungiap SDK is set up.
		  if(AoneConfigManager.getPayWay().equals("1")){
			  AoneGame.queryPaynoStatus(new AoneQueryNoListener() {

				  @Override
				  public void finish() {
					  //进行初始化
						String iapsdk = AoneConfigManager.getIapSdkNames().get(0);	
				    	if(iapsdk.equals("samsungiap"))
				    	{
							AonePluginManager.setIapSdksContext(mContext, AoneOverseaPay.this);
							AoneProductManager.setProductList(null);
							AoneQueryPayKeeper.initPay(mContext);	
							AoneProductManager.setIsOpenPay(true);
							count = AonePluginManager.getIapSdkCount();
							Log.d(TAG, "count=="+count);
							if(count > 0){
								Log.d(TAG, "payInfo:"+payParams);
								// "id" takes priority over "item". If neither key is present,
								// mProductId keeps whatever value it already had.
								if(payParams.containsKey("id")){
									mProductId = payParams.get("id");
								}else if(payParams.containsKey("item")){
									mProductId = payParams.get("item");
								}
								mCpOrder = payParams.get("cp_ext");
								sdkName = payParams.get("sdkName");

								initPayProduct();

								if(!AoneProductManager.displayLocalpay()){
									// A null or empty sdkName falls back to the plugin manager's
									// default pay SDK before the enabled-channel check.
									if(sdkName == null || sdkName.length()<=0){
										sdkName = AonePluginManager.getDefaultPaySdkName();
									}
									//判断所选支付渠道是否在可选范围内，范围之外，取消支付
									if(AonePayManager.isEnabledPayChannel(sdkName)){
										prepareCallPaySdk(sdkName,!AonePluginManager.notNeedProductId(sdkName));
									}else{
										System.out.println("=============AonePayManager.isEnabledPayChannel==========");
										System.out.println("sdkName==" + sdkName);
										AoneGame.getPayListener().onPayFailed(
												new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
									}  
								}else{  //走各个支付sdk的支付渠道
									Log.d(TAG, "AoneOverseaPay pay begin");
									AonePluginManager.pay(mPaySdkName, mPayProductInfo);
								}
							}
							else{
								System.out.println("============count <= 0=============="+count);
								System.out.println(AoneGame.getPayListener());
								AoneGame.getPayListener().onPayFailed(
										new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
							}
				    	}
				  }
			  });
		  }

		  // The direct path. When the first IAP SDK is samsungiap it returns here, so for that SDK
		  // the setup only happens inside the status-query callback above.
		  String iapsdk = AoneConfigManager.getIapSdkNames().get(0);
		  if(iapsdk.equals("samsungiap"))
		  {
			  return;
		  }

		  // Context and listener registration, clearing the product list, pay init and the
		  // open-pay flag all come before the SDK count is read.
		  AonePluginManager.setIapSdksContext(mContext, this);
		  AoneProductManager.setProductList(null);
		  AoneQueryPayKeeper.initPay(mContext);
		  AoneProductManager.setIsOpenPay(true);
		  count = AonePluginManager.getIapSdkCount();

		  Log.d(TAG, "count=="+count);

		  if(count > 0){
			  
			  Log.d(TAG, "payInfo:"+payParams);
			  if(payParams.containsKey("id")){
			  	  mProductId = payParams.get("id");
			  }else if(payParams.containsKey("item")){
			  	  mProductId = payParams.get("item");
			  }
			  mCpOrder = payParams.get("cp_ext");
			  sdkName = payParams.get("sdkName");
			  
			  initPayProduct();
			  
				// If displayLocalpay() is false, a channel is chosen and checked here. If it is
				// true, the purchase goes straight to AonePluginManager.pay with mPaySdkName and
				// mPayProductInfo.
				if(!AoneProductManager.displayLocalpay()){
					//直接根据支付渠道获取支付方式，不显示多个支付方式界面
					if(sdkName == null || sdkName.length()<=0){
						sdkName = AonePluginManager.getDefaultPaySdkName();
					}
				    //判断所选支付渠道是否在可选范围内，范围之外，取消支付
				    if(AonePayManager.isEnabledPayChannel(sdkName)){
				        // The second argument is true unless the plugin manager marks this SDK as
				        // not needing a product id.
				        prepareCallPaySdk(sdkName,!AonePluginManager.notNeedProductId(sdkName));
				    }else{
				    	System.out.println("=============AonePayManager.isEnabledPayChannel==========");
				    	System.out.println("sdkName==" + sdkName);
				    	AoneGame.getPayListener().onPayFailed(
				    			new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
				    }
				}else{
					Log.d(TAG, "AoneOverseaPay pay begin");
					AonePluginManager.pay(mPaySdkName, mPayProductInfo);
				}
		  }
		  else{
			  System.out.println("============count <= 0=============="+count);
			  System.out.println(AoneGame.getPayListener());
			  // With no IAP SDK registered (count 0), the purchase fails at once with PAY_FAILED.
			  AoneGame.getPayListener().onPayFailed(
					  new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
		  }
	}

	/**
	 * The server-side commit used when receipt checking is off. It sends the order, channel,
	 * cp_ext and receipt, and turns the response code into a success or failure callback.
	 */
	private void commitOrderAfterPay(final String productId,final String order,
		final String payChannel,final String cpExt, final String receipt) 
	{
		Log.d(TAG,"commit order after pay");
		System.out.println("order================"+order);
		AoneRequest.create().payCommitOrder(mContext, productId, order, payChannel, cpExt, 
				receipt,new AoneRequest.RequestCallback2() {
			
			@Override
			public void onResponse(int retCode, Bundle data) {
				Log.d(TAG,"receive code:" + retCode);
				Log.d(TAG,"productId:" + productId);
				Log.d(TAG,"payChannel:" + payChannel);
				Log.d(TAG,"cpExt:" + cpExt);
				Log.d(TAG,"receive code:" + retCode);
				Log.d(TAG,"order:" + order);
				// Code 0 means success: a "purchase" analytics event is built from the currency,
				// price and name in the response, then the whole response Bundle goes to
				// onPaySucceed.
				if(retCode == 0){
					String currency = data.getString("currency");
					double price = data.getDouble("price");
					String name = data.getString("name");
					Log.d(TAG,"currency:" + currency);
					Log.d(TAG,"price:" + price);
                    Hashtable<String, Object> payParams = new Hashtable<String,Object>();
                    payParams.put("currency", currency);
                    payParams.put("price_double", price);
                    payParams.put("name", name);                    
                    AoneGame.analytics("purchase", payParams);
					AoneGame.getPayListener().onPaySucceed(data);
				}else{
					AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败 commitOrder");
					AoneGame.getPayListener().onPayFailed(errorInfo);
				}
			}
		});
	}
	
	/**
	 * A null order is ignored and the earlier value is kept.
	 */
	public void setInnerOrder(String inneOrder){
		if (inneOrder != null) {
			this.fotumoOrder = inneOrder;
		}
	}
	
	/**
	 * The result callback from the IAP SDK: 0 is success, 1 is failure, 2 is cancel, and any other
	 * code is reported as a failure with code 1.
	 */
	@Override
	public void onResult(int result, String msg) {
		System.out.println("AoneLocalPayActivity===msg==" + msg);
		System.out.println("AoneLocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
		// Prefers the product id the SDK reports and falls back to the one requested in pay().
		String productId = AonePluginManager.getProductId(mPaySdkName);
		if (productId == null || productId.length()<=0) {
			productId = mProductId;
		}
		String receipt = AonePluginManager.getReceipt(mPaySdkName);

		// A missing receipt becomes an empty string, so the rest of the code never receives null.
		if (receipt == null) {
			receipt = "";
		}
		switch (result) {
		case 0:
				// Success is acted on only when mCommitAfterPay is set. Otherwise case 0 sends
				// nothing to the pay listener.
				if (mCommitAfterPay) {
					System.out.println("onResult------receipt-----");
					System.out.println(receipt);
					// With anti-fake-pay on, the receipt goes to the receipt-check endpoint.
					// Otherwise the order is committed with mPaySdkName and mCpOrder.
					if (AoneAonesdkManager.getAgainstFakePay()) {
						Log.d(TAG, "commitReceipt begin~");
						Log.d(TAG, "productId="+productId);
						Log.d(TAG, "mPaySdkName="+mPaySdkName);
						Log.d(TAG, "receipt="+receipt);
						try {					
							// A receipt that is not a JSON object, such as the empty string,
							// throws JSONException. The stack trace is printed and the commit
							// still goes ahead.
							JSONObject jsonObject =new JSONObject(receipt);

							if(jsonObject.has("purchase")){
								
								Log.d("xyh", "has purchase...");

									jsonObject = jsonObject.getJSONObject("purchase");
									// 凭证中的商品与当前商品不一致时不提交
									if (jsonObject.has("productId")) {
										String productIdNew = (String)jsonObject.get("productId");
										// If the receipt's purchase.productId differs from the
										// current product, the method returns without committing
										// and without calling the pay listener.
										if(!productIdNew.equals(productId)){
											return;
										}
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Purchase counters are updated here, before the server has confirmed the
						// receipt.
						purchaseAnalytics(productId);
						commitReceipt(productId,mInnerOrder,receipt,msg);
					} else {
						commitOrderAfterPay(productId,mInnerOrder,mPaySdkName,mCpOrder,receipt);
					}
				}
			break;
		case 2:
			{
			 AoneErrorInfo errorInfo = new AoneErrorInfo(2, "支付取消");
	        AoneGame.getPayListener().onPayFailed(errorInfo);;
			}
			break;
		case 1:
			{
			 AoneErrorInfo errorInfo = new AoneErrorInfo(1, "PAYRESULT_FAIL");
	        AoneGame.getPayListener().onPayFailed(errorInfo);;
			}
			break;
		default:
			{
			 AoneErrorInfo errorInfo = new AoneErrorInfo(1, "支付失败 default");
	        AoneGame.getPayListener().onPayFailed(errorInfo);;
			}
			break;
		}
		
	}

	/**
	 * Sends the receipt for server checking. On failure it re-queues itself through the Handler
	 * until the retry count reaches three.
	 */
	private void commitReceipt(final String productId, final String innerOrder,final  String mReceipt,final String msg) {
		Log.d(TAG, "commitReceipt----productId:"+productId);
		Log.d(TAG, "commitReceipt----innerOrder:"+innerOrder);
		Log.d(TAG, "commitReceipt----mPaySdkName:"+mPaySdkName);
		Log.d(TAG, "commitReceipt----receipt:"+mReceipt);
		// The channel is read from mPaySdkName when the request is made, not taken as a parameter,
		// so a retry uses whatever channel is current at that moment.
		AoneRequest.create().commitReceipt(productId, innerOrder, mPaySdkName, mReceipt, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int i, Bundle data) {
                if (i == 0) {
    				
					Log.d(TAG, "commitReceipt Success ~");
					
    				String currency = data.getString("currency");
    				double price = data.getDouble("price");
    				String name = data.getString("name");
    				// This local productId from the server response hides the parameter inside
    				// this branch.
    				String productId = data.getString("productId");

    				Log.d(TAG,"currency:" + currency);
    				Log.d(TAG,"price:" + price);
    				Hashtable<String, Object> payParams = new Hashtable<String,Object>();
    				payParams.put("currency", currency);
    				payParams.put("price_double", price);
    				payParams.put("name", name); 
    				payParams.put("productId", productId); 
    				
    				AoneGame.analytics("purchase", payParams);
    

					Log.d(TAG, "commitReceipt Success ~");
					
					// onPaySucceed is called only when the SDK message contains "Purchase
					// Success". The receipt listener below is notified either way.
					if (msg.contains("Purchase Success")) {

						AoneGame.getPayListener().onPaySucceed(data);
					}
					try {
					JSONObject dd = new JSONObject();
						dd.put("type", "normal");
				// Tells the channel's receipt listener that the receipt was accepted, sending
				// {"type":"normal"}.
				AonePluginManager.getReceiptListener(mPaySdkName).onSucceed(dd);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message message = Message.obtain();
					receiptInfo.productId = productId;
					receiptInfo.innerOrder=innerOrder;
					receiptInfo.cpOrder = "test";
					receiptInfo.receipt = mReceipt;
					receiptInfo.message = msg;
					message.obj = receiptInfo;
					// Retries are sent with no delay. Once the limit is reached, the purchase is
					// reported as failed with code 1.
					if(mIsCommitReceiptTimes<3){
						
						handler.sendMessage(message);
						Log.d(TAG, "commitReceipt failed ~,retCode:"+ i);

					}else{
						 AoneErrorInfo errorInfo = new AoneErrorInfo(1, "支付失败 commitReceipt");
					        AoneGame.getPayListener().onPayFailed(errorInfo);;
					}

				}
			}
		});
		
	}
	
	/*
	 * purchase analytics: paid 评估相关的统计分析
	 */
	private void purchaseAnalytics(String productId){
		 //支付商品单价（美金）
		  double amount_usd = AoneProductManager.getProductInfoById(productId).amount_usd;   		  
		  
		  // A NumberFormatException from the stored counters skips every event and the save, so
		  // nothing is updated for that purchase.
		  try {			  
			  String playerId = AoneGame.getUserId();
			  
			  JSONObject jsonObj = new JSONObject();
			  String result = AoneKeeper.getPurchaseTimes(mContext,playerId);				  
			  double playerPurchase = Double.parseDouble(AoneKeeper.getPurchaseAmount(mContext,playerId));				  
			  // The stored count and amount are strings. For example, stored "1" and "15.0" plus a
			  // 9.99 USD product give 2 purchases and 24.99 USD in total.
			  int purchaseTimes = Integer.parseInt(result) + 1;				  
			  double purchaseAmount = playerPurchase + amount_usd;				  
			  jsonObj.put("purchaseTimes", purchaseTimes+"");
			  jsonObj.put("purchaseAmount", purchaseAmount+"");				  
			  Log.d(TAG,"purchaseAnalytics event pTimes:"+ purchaseTimes);				  
			  Log.d(TAG,"purchaseAnalytics event pAmount:"+ purchaseAmount);
			  
			  // Count events fire only at the 1st, 2nd, 3rd and 5th purchase. The 4th and 6th
			  // onward send none.
			  if(purchaseTimes == 1){     	 	  
			  		  	  //评估统计第一次支付
	            AoneGame.analytics("1st-time paid user");          
	          }else if(purchaseTimes == 2){    	  
			  		  	  //评估统计第二次支付
	              AoneGame.analytics("2-times paid user");          
	          }else if(purchaseTimes == 3){    	  
			  		  	  //评估统计第三次支付
	              AoneGame.analytics("3-times paid user");          
	          }else if(purchaseTimes == 5){    	  
			  		  	  //评估统计第五次支付
	              AoneGame.analytics("5-times paid user");                   
	          }
			  
			  // Each amount tier fires its event once per player, tracked by a stored "0"/"1"
			  // flag. Going from under 20 to 200 or more in one purchase sets only the 200 flag.
			  // With the example above, 24.99 falls in the 20–200 tier.
			  if(purchaseAmount >= 20 && purchaseAmount < 200){	                 
				  if(AoneKeeper.getPurchaseAmount20Usd(mContext, playerId).equals("0")){					  					  	 
			              AoneGame.analytics("20-usd paid user"); 
			          }
					  jsonObj.put("purchaseAmount20Usd", "1");
				  }
			  else if(purchaseAmount >= 200){					  	                  		
		              if(AoneKeeper.getPurchaseAmount200Usd(mContext, playerId).equals("0")){					  					  	 
		              AoneGame.analytics("200-usd paid user"); 
		          }
				      jsonObj.put("purchaseAmount200Usd", "1"); 
			  }
			  // Sent on every purchase, with the product's USD price in the event name.
			  AoneGame.analytics("paid "+amount_usd+" usd"); 
			  // Saves the new count, the total and any tier flags set above for this player.
			  AoneKeeper.savePurchaseAnalytics(mContext, playerId, jsonObj);			 					  
			  
          } catch (NumberFormatException e) {
	  		e.printStackTrace();				  		
	  	  } catch (JSONException e) {
			  e.printStackTrace();
		  }
	}

		/**
		 * The arguments carried by a retry message. As an inner class, each instance holds a
		 * reference to the singleton.
		 */
		class ReceiptInfo{
		 String productId;
		 String innerOrder;
		 String cpOrder;
		 String receipt;
		 String message;

	}


    
		
}
