/*
 * Plain mutable holder with public fields and no logic of its own.
 */
package com.milerix.plugin;

/**
 * An unconsumed purchase found by a pay plugin. purchaseData is the plugin's own purchase object.
 */
public class AonePurchaseData {
	public String innerOrder;
	public String productId;
	public String receipt;
	public Object purchaseData;
}
