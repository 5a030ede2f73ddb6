/*
 * Package code fills two SKU-keyed maps through the add methods, and callers read them through the
 * public getters in the order the entries were added.
 */
package com.tormetec.iap.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What queryInventory found: the product details asked for, and the owned purchases whose
 * signatures check out.
 */
public class Inventory {

	/**
	 * LinkedHashMap keeps insertion order for the lists below; adding a second entry with the same
	 * SKU replaces the first but keeps its original position.
	 */
	private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * Each call returns a new list, so a caller can change it without touching the inventory; the
	 * Purchase objects themselves are shared.
	 */
	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
