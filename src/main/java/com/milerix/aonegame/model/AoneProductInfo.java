/*
 * Turns a PayProductInfo into a product for display: most fields are copied as they are, but name
 * and describe may hold a JSON object keyed by language code, and these are reduced to a single
 * string. The constructor first rewrites "zh-cn" as "zhcn". parseContentWithLang then tries the
 * full code, then the part before the first hyphen, then "en".
 */
package com.milerix.aonegame.model;

import android.util.Log;

import com.milerix.aonegame.message.PayProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品信息
 */
public class AoneProductInfo {
	public String id;
	public String name;
	public String describe;
	public String currency;
	public double amount;
	public double amount_usd;
	public long coin;
	public String type;
	public String discount;
	
	public AoneProductInfo(PayProductInfo info, String lang) {
		Log.d("AoneProductInfo", "AoneProductInfo==lang"+lang);
		// lang must not be null, because equals is called on it directly.
		if(lang.equals("zh-cn"))
			lang="zhcn";
		id = info.id;
		Log.d("AoneProductInfo" , "id:"+id);
		name = parseContentWithLang(info.name, lang);
		Log.d("AoneProductInfo" , "name:"+name+","+info.name);
		describe = parseContentWithLang(info.describe, lang);
		Log.d("AoneProductInfo" , "describe:"+describe+","+info.describe);
		currency = info.currency;
		Log.d("AoneProductInfo" , "currency:"+currency+","+info.currency);
		amount = info.amount;
		Log.d("AoneProductInfo" , "amount:"+amount+","+info.amount);
		amount_usd = info.amount_usd;
		Log.d("AoneProductInfo" , "amount_usd:"+amount_usd+","+info.amount_usd);
		coin = info.coin;
		Log.d("AoneProductInfo" , "coin:"+coin+","+info.coin);
		type = info.type;
		Log.d("AoneProductInfo" , "type:"+type+","+info.type);
		discount = info.discount;
		Log.d("AoneProductInfo" , "discount:"+discount+","+info.discount);
	}
	
	/**
	 * Example: origin {"en":"Gold","fr":"Or"} with lang "fr-ca" misses "fr-ca", splits to "fr" and
	 * returns "Or". Text that is not JSON throws JSONException, so ret keeps origin and plain text
	 * comes back unchanged.
	 */
	private String parseContentWithLang(String origin, String lang) {
		String ret = origin;
		JSONObject obj;
		try {
			obj = new JSONObject(origin);
			
			// optString with a null fallback gives null for a missing key, and that null drives
			// the fallback chain below.
			ret = obj.optString(lang, null);
			if(ret==null || ret.length()<=0){
				String langs[]=lang.split("-");
				if(langs.length>1){
					ret=obj.optString(langs[0], null);
				}
				if (ret == null || ret.length() <= 0) {
					ret = obj.optString("en", null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached with null when every lookup failed, so callers always get a non-null string (for
		// example, a later name.equals in the manager relies on this).
		if (ret == null) {
			ret = "";
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		return "id=" + id
				+ "\nname=" + name
				+ "\ndescribe=" + describe
				+ "\ncurrency=" + currency
				+ "\namount=" + amount
				+ "\namount_usd=" + amount_usd
				+ "\ncoin=" + coin
				+ "\ntype=" + type
				+ "\ndiscount=" + discount;
	}
}
