/*
 * Parses a purchase's JSON once at construction and keeps the SKU, the token and the signature
 * passed alongside it.
 */
package com.tormetec.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON and that JSON's signature.
 */
public class Purchase {

	private final String mSku;
	private final String mToken;
	private final String mSignature;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// getString throws JSONException when productId is missing, so no Purchase exists without
		// a SKU; a missing token becomes an empty string instead.
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getSignature() {
		return mSignature;
	}
}
