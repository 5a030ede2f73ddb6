/*
 * Parses one product's JSON at construction into four final strings that are read through getters.
 */
package com.tormetec.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service gives them (the price is formatted, with its currency).
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;
	private final String mTitle;
	private final String mDescription;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// Only productId is required, because getString throws JSONException without it; a missing
		// price, title or description becomes an empty string through optString.
		mSku = o.getString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
