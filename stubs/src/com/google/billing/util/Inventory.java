// Stand-in for Inventory of Google's in-app billing v3 helper (com.google.billing.util), which
// cannot be had as a package: the purchases the store holds for the user, not yet consumed.
package com.google.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	/**
	 * Only purchases are kept; the billing helper's Inventory also keeps SKU details.
	 */
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	@Override
	public String toString() {
		return "Inventory" + mPurchaseMap.values();
	}
}
