/*
 * Stand-in for Google Play's in-app billing service, version 3 (the Play Store can't be had here).
 * It answers unpaid, from its own state: it knows the products that addProduct gave it, and owns
 * only what a test's own addPurchase call gave it. getBuyIntent gives an intent for the host's
 * purchase screen, and nothing becomes owned through it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {

	private static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	private final Context context;
	private final Map<String, String> products = new LinkedHashMap<String, String>(); // sku: details JSON
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>(); // sku: JSON, signature, token

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public synchronized void addProduct(String sku, String price, String title, String description) throws JSONException {
		products.put(sku, new JSONObject().put("productId", sku).put("price", price)
				.put("title", title).put("description", description).toString());
	}

	/** Gives the service an owned item: its purchase JSON (productId, purchaseToken) and signature. */
	public synchronized void addPurchase(String purchaseJson, String signature) throws JSONException {
		JSONObject o = new JSONObject(purchaseJson);
		owned.put(o.getString("productId"), new String[] { purchaseJson, signature, o.getString("purchaseToken") });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	/**
	 * apiVersion and type are ignored, and each details JSON holds only productId, price, title
	 * and description, where Google Play's also carries the item's type and price in micros.
	 */
	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(id))
				details.add(products.get(id));
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		int code = !products.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : 0;
		Bundle b = response(code);
		Intent screen = new Intent(PURCHASE_ACTION).setPackage("com.android.vending").putExtra("sku", sku)
				.putExtra("developerPayload", payload);
		if (code == 0)
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	/**
	 * Every owned item comes back in one bundle with no INAPP_CONTINUATION_TOKEN, whatever type or
	 * continuationToken is given, where Google Play may split a long list into pages.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>(), sigs = new ArrayList<String>();
		for (String[] p : owned.values()) {
			data.add(p[0]);
			sigs.add(p[1]);
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> e : owned.entrySet())
			if (e.getValue()[2].equals(purchaseToken)) {
				owned.remove(e.getKey());
				return 0;
			}
		return 8;
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
