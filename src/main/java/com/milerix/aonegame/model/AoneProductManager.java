/*
 * Keeps a process-wide static catalog of products, indexed as a list, by id and by type, which
 * setProductList rebuilds. It also stores purchase records as JSON strings in the "product"
 * SharedPreferences file so they can be resent later. saveRecord keys a record by order, and
 * saveRecordByRoleId keys it by the cp role id. loadAllRecords turns each stored entry back into a
 * map tagged with its storage key, and checkUncommitRecords and checkUncommitReceipts send each
 * map through AoneRequest, deleting the entry when the callback reports code 0. The remaining
 * members are static flags and fallback ids set by callers.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.net.AoneRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品管理，记录订单等
 */
public class AoneProductManager {
	/**
	 * All products in the order setProductList received them; getAllProductInfos returns this live
	 * list.
	 */
	private static List<AoneProductInfo> mProductInfos = new ArrayList<AoneProductInfo>();
	private static HashMap<String, AoneProductInfo> mProductMaps = new HashMap<String, AoneProductInfo>();
	/**
	 * Lists per product type; products with an empty type are filed under NROMAL_TYPE.
	 */
	private static HashMap<String, List<AoneProductInfo>> mProductTypeMaps = new HashMap<String, List<AoneProductInfo>>();

	private static final String NROMAL_TYPE = "normal";
	
	private static SharedPreferences sp;
	private static final String PRODUCT_PERFERENCE = "product";
	private static final String PRODUCT_RECEIPT = "receript";
	private static SharedPreferences.Editor editor;
	private static JSONObject jsonObject;
	private static String TAG = "AoneProductManager";
	private static String cpOrder;
	private static List<PayProductInfo> channel_products_all= null;
	private static boolean mDisplayLocalpay;
	private static boolean mEnableLocalpay;
	private static boolean mIsOpenPay=false;
	/**
	 * Fallback role id, used by the save methods when AoneGame.getcpRoleID() returns null.
	 */
	private static String mCpRoleId="";
	/**
	 * Fallback group id, used the same way when AoneGame.getcpGroupID() returns null.
	 */
	private static String mCpGroupId="";
	
	/**
	 * A null list leaves the current catalog untouched. Each product's text is resolved with
	 * AoneGame.getLang() at the time of this call, so a later language change needs another call.
	 */
	public static void setProductList(List<PayProductInfo> list) {
		if (list == null) {
			return;
		}
		
		channel_products_all=list;
		
		Log.d(TAG, "set product list begin, count:" + channel_products_all.size());
		
		mProductInfos.clear();
		mProductTypeMaps.clear();
		for (int i = 0; i < channel_products_all.size(); i++) {
			AoneProductInfo info = new AoneProductInfo(channel_products_all.get(i), AoneGame.getLang());
			mProductInfos.add(info);
			mProductMaps.put(info.id, info);
			String type = info.type;
			// Only the empty string is mapped to NROMAL_TYPE; a null type becomes the HashMap's
			// null key.
			if ("".equals(type)) {
				type = NROMAL_TYPE;
			}
			List<AoneProductInfo> infoList = mProductTypeMaps.get(type);
			if (infoList == null) {
				infoList = new ArrayList<AoneProductInfo>();
				mProductTypeMaps.put(type, infoList);
			}
			
			Log.d(TAG , "product id:"+info.id);
			
			infoList.add(info);
		}
	}

	/**
	 * Returns null when no product had an empty or "normal" type; otherwise it returns the
	 * internal list itself.
	 */
	public static List<AoneProductInfo> getNormalProducts() {
		return mProductTypeMaps.get(NROMAL_TYPE);
	}

	public static List<AoneProductInfo> getProductsByType(String type) {
		return mProductTypeMaps.get(type);
	}

	public static AoneProductInfo getProductInfoById(String productId) {
		System.out.println("AoneProductManager ===getProductInfoById mProductMaps");
		System.out.println(mProductMaps);
		return mProductMaps.get(productId);
		
	}
	
	/**
	 * Finds the product by id, then looks in the given type's list for one with the same resolved
	 * name. Example: id "p1" named "100 Gems", and type "discount" holds "p9" also named "100
	 * Gems", so p9 is returned. With no such match, or no list for the type, the id match itself
	 * is returned.
	 */
	public static AoneProductInfo getProductInfoByIdAndType(String productId, String type) {
		AoneProductInfo wantProduct = getProductInfoById(productId);
		if (wantProduct == null) {
			return null;
		}
		
		List<AoneProductInfo> products = getProductsByType(type);
		for (int i = 0; products != null && i < products.size(); i++) {
			AoneProductInfo product = products.get(i);
			if (product.name.equals(wantProduct.name)) {
				return product;
			}
		}
		
		return wantProduct;
	}
	
	public static List<AoneProductInfo> getAllProductInfos() {
		return mProductInfos;
	}
	
	/**
	 * 保存订单记录
	 * @param context
	 */
	public static void saveRecord(Context context, String id, String order, String channel, String cpOrder, String receipt) {
		// Records are keyed by order, so an empty order would give no usable key; saving the same
		// order again overwrites the earlier record.
		if(order==null||order.isEmpty()) {
			Log.e(TAG, "ERROR! no order when save record!");
			return;
		}	
		AoneProductManager.cpOrder = cpOrder;
		sp = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE);
		editor = sp.edit();
		jsonObject = new JSONObject();
		try {
			// Null arguments are stored as "" so that jsonToMap, which needs every field present,
			// can read the record back.
			jsonObject.put("id", id==null?"":id);
			jsonObject.put("order", order==null?"":order);
			jsonObject.put("channel", channel==null?"":channel);
			jsonObject.put("cpext", cpOrder==null?"":cpOrder);
			jsonObject.put("receipt", receipt==null?"":receipt);
			jsonObject.put("user_id", AoneGame.getUserId()==null?"":AoneGame.getUserId());
			// AoneGame's ids win; the values from setSaveGroupId/setSaveRoledId are used only when
			// AoneGame returns null.
			jsonObject.put("cp_group_id", AoneGame.getcpGroupID()==null?mCpGroupId:AoneGame.getcpGroupID());
			jsonObject.put("cp_role_id", AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(order, jsonObject.toString());
		// commit writes synchronously, so the record is on disk before this method returns.
		editor.commit();
	}	
	/**
	 * Same record format as saveRecord, but stored under the role id, so each role keeps only its
	 * latest record.
	 */
	public static void saveRecordByRoleId(Context context, String id, String order, String channel, String cpOrder, String receipt){
		if(cpOrder==null||cpOrder.isEmpty()) {
			Log.e(TAG, "ERROR! no cpExt when save record!");
			return;
		}	
		AoneProductManager.cpOrder = cpOrder;
		sp = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE);
		editor = sp.edit();
		jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id==null?"":id);
			jsonObject.put("order", order==null?"":order);
			jsonObject.put("channel", channel==null?"":channel);
			jsonObject.put("cpext", cpOrder==null?"":cpOrder);
			jsonObject.put("receipt", receipt==null?"":receipt);
			jsonObject.put("user_id", AoneGame.getUserId()==null?"":AoneGame.getUserId());
			jsonObject.put("cp_group_id", AoneGame.getcpGroupID()==null?mCpGroupId:AoneGame.getcpGroupID());
			jsonObject.put("cp_role_id", AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The key follows the same rule as the cp_role_id field above.
		editor.putString(AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID(), jsonObject.toString());
		editor.commit();
	}
	
	/**
	 * Callers pass the order's cp_ext: the record with that cpext and both ids non-empty wins;
	 * without one, the last record seen with both ids non-empty is kept. The order of sp.getAll()
	 * is not defined. If no record qualifies, both array slots stay null.
	 */
	public static String[] getCpGroupIDAndCpRoleID(Context context ,String cpExt){
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		String[] cpIds=new String[2];
		for (HashMap<String, String> hashMap : allRecords) {
			if(hashMap.get("cp_group_id")!=null&&hashMap.get("cp_group_id").length()>0&&hashMap.get("cp_role_id")!=null&&hashMap.get("cp_role_id").length()>0){
				cpIds[0]=hashMap.get("cp_group_id");
				cpIds[1]=hashMap.get("cp_role_id");
				// cp_group_id being present means jsonToMap got past cpext, which it reads
				// earlier, so this get never returns null here.
				if(hashMap.get("cpext").equals(cpExt)) break;
			}
		}
		return cpIds;
	}
	
	/**
	 * 读取订单记录
	 * @param context
	 */
	public static HashMap<String, String> loadRecord(Context context, String key) {
		// An empty or null key returns null. A key with nothing stored reads "", which fails to
		// parse and gives an empty map.
		if (key == null || key.equals("")) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE);
		String json = sp.getString(key, "");
		return jsonToMap(json);
	}
	
	/**
	 * 删除订单记录
	 * @param context
	 */
	public static void removeRecord(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * 读取全部订单记录. Each map also holds, under "key", the key its record is stored under.
	 * @param context
	 */
	public static List<HashMap<String, String>> loadAllRecords(Context context) {
		Log.d(TAG, "loadAllRecords begin");
		System.out.println("loadAllRecoreds--------------------------------------------");
		List<HashMap<String, String>> allRecords = new ArrayList<HashMap<String, String>>();
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE);
		
		System.out.println("sp.getAll()---------------------------------");
		System.out.println(sp.getAll().size());
		System.out.println(sp.getAll());
		
		// Each value is cast to String; every writer to this file uses putString.
		Set<? extends Map.Entry<String, ?>> entrys = sp.getAll().entrySet();
		for (Map.Entry<String, ?> entry : entrys) {
			String json = (String) entry.getValue();
			HashMap<String, String> map = jsonToMap(json);
			// "key" is added even when parsing failed, so an unreadable entry still yields a map
			// that can be removed by its key.
			map.put("key", entry.getKey());
			allRecords.add(map);
		}
		Log.d(TAG, "loadAllRecords end");
		return allRecords;
	}
	
	/**
	 * getString throws on the first missing field, so a partial record keeps only the fields read
	 * before it. The result is never null.
	 */
	private static HashMap<String, String> jsonToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsObject;
		try {
			jsObject = new JSONObject(json);
			map.put("id", jsObject.getString("id"));
			map.put("order", jsObject.getString("order"));
			map.put("channel", jsObject.getString("channel"));
			map.put("cpext", jsObject.getString("cpext"));
			map.put("receipt", jsObject.getString("receipt"));
			map.put("user_id", jsObject.getString("user_id"));
			map.put("cp_group_id", jsObject.getString("cp_group_id"));
			map.put("cp_role_id", jsObject.getString("cp_role_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 检查是否有未提交虚拟货币订单
	 * @param context
	 */
	public static void checkUncommitRecords(Context context) {
		Log.d(TAG, "checkUncommitRecords begin");
		// Every stored record is sent, including ones that also carry a receipt.
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		
		System.out.println("allRecords.size()");
		System.out.println(allRecords.size());
		
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> map = allRecords.get(i);
			System.out.println("record---check-------------------------------------");
			System.out.println(map);
			commitOrder(context, map);
		}
		
		Log.d(TAG, "checkUncommitRecords end");
	}

	/**
	 * 检查是否有未提交的收据
	 * @param context
	 */
	public static void checkUncommitReceipts(Context context) {
		Log.d(TAG, "checkUncommitReceives begin");
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> map = allRecords.get(i);
			commitReceipt(context, map);
		}
		Log.d(TAG, "checkUncommitRecords end");
	}
	
	/**
	 * 提交虚拟货币订单
	 * @param fContext
	 * @param fmap
	 */
	private static void commitOrder(final Context fContext, HashMap<String, String> fmap) {
		Log.d(TAG, "commitOrder begin");
		// The storage key is captured now because the callback must delete the entry under it.
		final String key = fmap.get("key");
		
		AoneRequest.create().payCommitOrder(fmap, new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int responseCode, Bundle data) {
				Log.d(TAG, "receive code:"+responseCode);
				// Any other code leaves the record in place, so the next check sends it again.
				if (responseCode == 0) {
					// Removal uses the key the record was stored under.
					removeRecord(fContext, key);
				}
			}
		});

		Log.d(TAG, "commitOrder end");
	}

	/**
	 * 提交收据
	 * @param fContext
	 * @param fMap
	 */
	private static void commitReceipt(final Context fContext, HashMap<String, String> fMap) {
		Log.d(TAG, "commitOrder begin");
		final String id = fMap.get("id");
		final String order = fMap.get("order");
		final String channel = fMap.get("channel");
		final String key = fMap.get("key");
		final String receipt = fMap.get("receipt");
		
		
		// Records without a receipt are skipped and stay stored.
		if (receipt != null && receipt.length() > 0) {
			try {
				// A receipt whose purchase.productId differs from the record's id is not sent and
				// stays stored. A receipt that fails to parse only logs the error and is still
				// sent.
				if(!new JSONObject(receipt).getJSONObject("purchase").getString("productId").equals(id)) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AoneRequest.create().commitReceipt(id, order, channel, receipt, new AoneRequest.RequestCallback2() {
				@Override
				public void onResponse(int responseCode, Bundle data) {
					// On code 0 the entry is deleted; on any other code it stays for the next
					// check.
					if (responseCode == 0){
						Log.d(TAG, "commitReceipt Success ~");
						// As in commitOrder, the entry is removed under the key it was stored with.
						removeRecord(fContext, key);
					} else {
						Log.d(TAG, "commitReceipt failed ~,retCode:" + responseCode);
					}
				}
			});
			Log.d(TAG, "commitOrder end");
		}
	}
	
	
	/**是否显示本地充值 
	 * @param displayLocalpay */
	public static void setDisplayLocalpay(boolean displayLocalpay) {
		// Only stored here; displayLocalpay returns it.
		mDisplayLocalpay = displayLocalpay;
	}
	
	/**是否显示本地充值 */
	public static boolean displayLocalpay(){
		return mDisplayLocalpay;
	}
	
	/**启用本地支付 
	 * @param enableLocalpay */
	public static void setEnableLocalPay(boolean enableLocalpay) {
		mEnableLocalpay = enableLocalpay;
	}
	
	/**是否启用本地支付 */
	public static boolean enableLocalPay(){
		return mEnableLocalpay;
	}
	
	
	/**
	 * Plain flag; getIsOpenPay returns it unchanged.
	 */
	public static void setIsOpenPay(boolean isOpenPay) {
		mIsOpenPay = isOpenPay;
	}
	
	public static boolean getIsOpenPay(){
		return mIsOpenPay;
	}
	/**
	 * Stored as the fallback role id for the save methods.
	 */
	public static void setSaveRoledId(String cpRoleId){
		mCpRoleId=cpRoleId;
	}
	/**
	 * Stored as the fallback group id for the save methods.
	 */
	public static void setSaveGroupId(String cpGroupId){
		mCpGroupId=cpGroupId;
	}
	/**
	 * @Desc you don't need to use this method! 
	 * @param context
	 * @param receipt
	 * @param orderid
	 */
	@Deprecated
	public static void saveRecordByReceipt(Context context,String receipt,String orderid) {
		// Uses the separate "receript" file, with the receipt string stored under orderid.
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(orderid, receipt);
		editor.commit();
	}

	/**
	 * @Desc you don't need to use this method!
	 * @param context
	 * @param orderid
	 */
	@Deprecated
	public static String getInnerOrderByReceipt(Context context, String orderid) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT, Context.MODE_PRIVATE);
		// Returns "notqueryedReceipt" when nothing is stored for orderid.
		return sp.getString(orderid, "notqueryedReceipt");
	}
}
