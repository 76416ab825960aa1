/*
 * Re-checks stored purchase records once a pay-result query reports success, and sends the chosen
 * record's receipt to the server. init must run first: it keeps the context and registers the
 * single instance with QueryPayWrapper, whose callback onQueryResult loads records from
 * AoneProductManager, checks each against the receipt from its channel, and re-saves the chosen
 * one with that receipt. AoneAonesdkManager.getAgainstFakePay decides whether the receipt goes
 * through commitReceipt or payCommitOrder. On a zero response code the record is removed and a
 * purchase event goes to AoneGame.analytics.
 */
package com.milerix.aonegame;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneIapQueryResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.QueryPayWrapper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneQueryPayResult implements AoneIapQueryResultListener {
    private static final String TAG = "AoneQueryPayResult";
    private static AoneQueryPayResult result;
    private AoneQueryPayResult() {
    }

    /**
     * Lazily creates the shared instance; the synchronized block with a second null check keeps
     * two threads from each building one.
     */
    public static AoneQueryPayResult getInstance(){
        if(result==null){
            synchronized (AoneQueryPayResult.class){
                if(result==null){
                    result=new AoneQueryPayResult();
                }
            }
        }
        return result;
    }

    /**
     * Static so the record calls and the network callbacks can reach the context given to init; it
     * stays null until init runs.
     */
    private static Context mContext;
    /**
     * Must run before any query result arrives, since onQueryResult passes mContext to every
     * record call.
     */
    public void init(Context context){
        mContext = context;
        QueryPayWrapper.getInstance().setQueryResultListener(this);
    }
    @Override
    public void onQueryResult(int code, String msg) {
        // Any non-zero code ends the handling without touching stored records.
        if (code != 0)
            return;

        // Each record is a map read through the keys id, order, cpext, channel and key.
        List<HashMap<String, String>> list = AoneProductManager.loadAllRecords(mContext);
        // With no stored records there is nothing to commit.
        if (list.isEmpty())
            return;
        String receipt_afp = "";
        String  mPaySdkName = "";
        String  mCpOrder = "";
        String mInnerOrder = "";
        String productId = "";
        // Each pass overwrites the locals, so the record where the loop breaks, or else the last
        // one, is committed.
        for(int i=0;i<list.size();i++)
        {
        	HashMap<String, String> rec = list.get(i);
        	productId = rec.get("id");
        	mInnerOrder = rec.get("order");
        	mCpOrder = rec.get("cpext");
        	mPaySdkName = rec.get("channel");
        	// The receipt is looked up by the record's channel name, so records on the same
        	// channel see the same receipt.
        	receipt_afp = AonePluginManager.getReceipt(mPaySdkName);

        	if (receipt_afp != null && receipt_afp.length() > 0)
        	{
        		JSONObject json;
        		try {
        			json = new JSONObject(receipt_afp);  
        			json = json.getJSONObject("purchase");
        			// If the receipt's purchase productId differs from the record's id, the loop
        			// breaks with this record's values held. A JSON error is only printed, and the
        			// loop moves on to the next record.
        			String productid = (String) json.get("productId");
        			if (productid.equals(productId) == false)
        				break;
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}
        	else
        	{
        		// A record whose channel has no receipt is removed, and nothing is committed.
        		AoneProductManager.removeRecord(mContext, rec.get("key"));
        		return;
        	}
        }

        Log.d(TAG, "commitReceipt begin~");
        Log.d(TAG, "productId="+productId);
        Log.d(TAG, "mInnerOrder="+mInnerOrder);
        Log.d(TAG, "mPaySdkName="+mPaySdkName);
        Log.d(TAG, "mCpOrder="+mCpOrder);
        Log.d(TAG, "receipt_afp="+receipt_afp);

        // The lookup by CP order returns the group id first and the role id second; both are
        // stored through AoneProductManager.
        String groupID = AoneProductManager.getCpGroupIDAndCpRoleID(mContext, mCpOrder)[0];
        String roleID = AoneProductManager.getCpGroupIDAndCpRoleID(mContext, mCpOrder)[1];

        AoneProductManager.setSaveGroupId(groupID);
        AoneProductManager.setSaveRoledId(roleID);

        Log.d(TAG, "mCpGroupId="+AoneProductManager.getCpGroupIDAndCpRoleID(mContext, mCpOrder)[0]);
        Log.d(TAG, "mCpRoleId="+AoneProductManager.getCpGroupIDAndCpRoleID(mContext, mCpOrder)[1]);
        // The record under the inner order is replaced by one that carries the fetched receipt, so
        // a failed commit leaves it stored for a later query.
        AoneProductManager.removeRecord(mContext, mInnerOrder);
        AoneProductManager.saveRecord(mContext, productId, mInnerOrder, mPaySdkName, mCpOrder, receipt_afp);
        if (AoneAonesdkManager.getAgainstFakePay()) {
            // Final copies let the anonymous callback read these values after onQueryResult has
            // returned.
            final String cpOrder_afp = mCpOrder;
            final String innerOrder_afp = mInnerOrder;
            AoneRequest.create().commitReceipt(productId, mInnerOrder, mPaySdkName,
                    receipt_afp, new AoneRequest.RequestCallback2() {
                        @Override
                        public void onResponse(int code, Bundle bundle) {
                            // Only code 0 removes the record; other codes are only logged, so the
                            // saved record stays.
                            if (code == 0) {
                                Log.d(TAG, "commitReceipt Success ~");

                                String currency = bundle.getString("currency");
                                double price = bundle.getDouble("price");
                                Log.d(TAG, "currency:" + currency);
                                Log.d(TAG, "price:" + price);

Log.d(TAG, "cpOrder_afp:"+cpOrder_afp);
                                AoneProductManager.removeRecord(mContext,innerOrder_afp);

                                // 第三方统计
                                StringBuilder sb = new StringBuilder();
                                // Currency and price are joined with no separator, so currency USD
                                // with price 0.99 gives purchase(USD0.99).
                                sb.append("purchase(");
                                sb.append(currency);
                                sb.append(price);
                                sb.append(")");

                                AoneGame.analytics(sb.toString());
                            } else {
                                Log.d(TAG, "commitReceipt failed ~,retCode:" + code);
                            }
                        }
                    });
        }else{
            // This path also sends the context and the CP order with the receipt.
            commitOrderAfterPay(productId, mInnerOrder, mPaySdkName, mCpOrder, receipt_afp);
        }
    }

    /**
     * Any response code is logged; only code 0 removes the record and reports the purchase to
     * analytics.
     */
    private void commitOrderAfterPay(String productId, final String innerOrder, String
            payChannel, final String cpOrder, String receipt) {
        Log.d(TAG,"commit order after pay");
        AoneRequest.create().payCommitOrder(mContext, productId, innerOrder, payChannel, cpOrder, receipt,
                new AoneRequest.RequestCallback2() {
                    @Override
                    public void onResponse(int code, Bundle bundle) {
                        Log.d(TAG,"receive code:"+code);
                        if (code == 0) {
                            Log.d(TAG, "commitOrder Success ~");

                            String currency = bundle.getString("currency");
                            double price = bundle.getDouble("price");
                            Log.d(TAG,"currency:"+currency);
                            Log.d(TAG,"price:"+price);

                            AoneProductManager.removeRecord(mContext, innerOrder);
                            // 第三方统计
                            StringBuilder sb = new StringBuilder();
                            sb.append("purchase(");
                            sb.append(currency);
                            sb.append(price);
                            sb.append(")");

                            AoneGame.analytics(sb.toString());

                        }
                    }
                });
    }
}
