/*
 * Purchase callback giving a success flag plus order and product identifiers.
 */
package com.zenranex.sdk;

public interface BuyItemResultListener {
	public void onBuyItemResult(boolean success, String order, String productId);
}
