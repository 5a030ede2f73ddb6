/*
 * Exposes Google Play in-app billing through static, blocking calls on one shared IabHelper.
 * Initialize must run first: it creates the helper, routes activity results to it and waits for
 * setup. Queries and consumption call the helper's synchronous methods on the caller's thread.
 * BuyProduct instead launches the purchase flow on the UI thread and waits for the purchase
 * callback. Results come back as IabResult, SkuDetails or PurchaseResult objects typed as Object
 * or Object[].
 */
package com.tormetec.plugin.iap;

import android.content.Intent;
import android.util.Log;

import com.tormetec.core.ActivityResultListener;
import com.tormetec.core.TormetecActivity;
import com.tormetec.iap.util.IabException;
import com.tormetec.iap.util.IabHelper;
import com.tormetec.iap.util.IabResult;
import com.tormetec.iap.util.Inventory;
import com.tormetec.iap.util.Purchase;
import com.tormetec.iap.util.SkuDetails;
import com.tormetec.utils.LogManager;
import com.tormetec.utils.WaitableBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GooglePlayStore {
	
	static final String TAG = "GooglePlayStore";
	/**
	 * Request code under which the purchase flow's activity is started.
	 */
	static final int REQUEST_CODE_PURCHASE = 10500;

	/**
	 * Response code used when the item to consume is not among the owned purchases.
	 */
	public static final int CONSUME_ITEM_NOT_OWNED = -1;
	
	private static IabHelper m_helper = null;
	
	public GooglePlayStore() {
	}
	
	public static Object Initialize(String base64EncodedPublicKey) {
		m_helper = new IabHelper(TormetecActivity.Instance(), base64EncodedPublicKey);
		Log.i(TAG, "IabHelper created");
		Log.d(TAG, base64EncodedPublicKey);
		// Registered before setup so that results from the purchase activity reach the helper.
		TormetecActivity.AddActivityResultListener(new ActivityResultListener(){
			@Override
			public boolean OnActivityResult(int requestCode, int resultCode, Intent data) {
				return m_helper.handleActivityResult(requestCode, resultCode, data);
			}

		});
		
        // The setup callback replaces this placeholder before it sets the flag that Await waits
        // on.
        final IabResult[] resultBuffer = { new IabResult(-2,"IabHelper.startSetup() failed") };
        final WaitableBool setupFinished = new WaitableBool();
        
		m_helper.enableDebugLogging(true);
        m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished: " + result.getMessage());
				resultBuffer[0] = result;
				setupFinished.SetTrue();
			}
        });
        
        Log.d(TAG, "Wait for IabHelper setup...");
        setupFinished.Await();
        return resultBuffer[0];

	}
	
	public static Object[] QueryProducts(String[] productIds) {
		
		// Copied into a mutable list for queryInventory; productIds itself is reused below to keep
		// the result order.
		List<String> pidList = new ArrayList<String>(Arrays.asList(productIds)) ;
		Log.i(TAG, "QueryPorducts()");
		for ( String pid : productIds ) Log.d(TAG, pid);
		
		List<SkuDetails> skus = new ArrayList<SkuDetails>();
		Inventory inventory = null;
		try {
			inventory = m_helper.queryInventory(true, pidList);
		} catch ( IabException x ) {
			Log.w(TAG, "queryInventory() failed: " + x.getMessage());
			return skus.toArray();
		}
		
		// Results follow productIds order, and ids without details are skipped. Example: for ids
		// a, b, c with no details for b, the array holds the details of a and c.
		for ( String pid : productIds ) {
			SkuDetails sku = inventory.getSkuDetails(pid);
			if ( sku != null ) skus.add(sku);
			
		}

		return skus.toArray();
	}
	
	public static Object BuyProduct(final String productId, final String payload) {
		
		LogManager.LogInfo("productId: " + productId );
		
		final PurchaseResult[] result = { new PurchaseResult() };
		final WaitableBool finished = new WaitableBool();
		
		// The token is read only on success; response and message are copied for every outcome.
		final IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
			public void onIabPurchaseFinished(IabResult iabRes, Purchase purchase) {
            	Log.d(TAG, "onIabPurchaseFinished() - result: " + iabRes.getMessage() );
            	result[0].response = iabRes.getResponse();
            	result[0].message = iabRes.getMessage();
            	if ( iabRes.isSuccess() ) {
            		result[0].token = purchase.getToken();
            	}
            	finished.SetTrue();
			}
        };

		// The flow starts on the UI thread, and this thread then blocks until the listener sets
		// finished.
		TormetecActivity.Instance().runOnUiThread( new Runnable() {
			@Override
			public void run() {
				m_helper.launchPurchaseFlow(TormetecActivity.Instance(), productId, REQUEST_CODE_PURCHASE, listener, payload);
			}
		});
		
		finished.Await();
		LogManager.LogDebug("finished, message: " + result[0].message);
		return result[0];

	}
	
	public static Object[] QueryProductsAndConsume(String[] productIds) {
		
		Log.i(TAG, "QueryProductsAndConsume");
		
		Inventory inventory = null;
		try {
			// Queries all owned purchases without SKU details, then consumes only those whose ids
			// appear in productIds.
			inventory = m_helper.queryInventory(false, null);
		} catch ( IabException x ) {
			Log.w(TAG, "queryInventory() failed: " + x.getMessage());
			return new Object[0];
		}
		
		List<String> owneds = inventory.getAllOwnedSkus();
		Log.d(TAG, "Owned Products: " + owneds.size());
		
		List<PurchaseResult> results = new ArrayList<PurchaseResult>();
		for ( String pid : productIds ) {
			Purchase purchase = inventory.getPurchase(pid);
			if ( purchase != null ) {
				Log.d(TAG, "Resume purchase: " + pid );
				PurchaseResult result = ConsumePurchase(purchase);
				// Failed consumptions are logged in ConsumePurchase and dropped. Example: if a and
				// b are owned and consuming b fails, only a's result is returned.
				if( result.response == 0 ) results.add(result);
			}
		}
		
		return results.toArray();
	}

	/**
	 * Lists every owned purchase with id, token and signature without consuming any; a failed
	 * query yields an empty array.
	 */
	public static Object[] QueryOwnedPurchases() {

		Log.i(TAG, "QueryOwnedPurchases");

		Inventory inventory = null;
		try {
			inventory = m_helper.queryInventory(false, null);
		} catch ( IabException x ) {
			Log.w(TAG, "queryInventory() failed: " + x.getMessage());
			return new Object[0];
		}

		List<Purchase> owneds = inventory.getAllPurchases();

		List<PurchaseResult> results = new ArrayList<PurchaseResult>();
		for ( Purchase pur : owneds ) {
			PurchaseResult result = new PurchaseResult();
			result.response = 0;
			result.productId = pur.getSku();
			result.token = pur.getToken();
			result.signature = pur.getSignature();
			results.add(result);
		}

		return results.toArray();
	}
	
	public static Object ConsumeProduct(String productId) {
		
		Log.i(TAG, "ConsumeProduct( productId: " + productId + " )");
		
		List<String> pidList = new ArrayList<String>();
		pidList.add(productId);
		Inventory inventory = null;
		try {
			inventory = m_helper.queryInventory(false, pidList);
		} catch ( IabException x ) {
			Log.w(TAG, "queryInventory() failed: " + x.getMessage());
			return new PurchaseResult(x);
		}
		
		Purchase purchase = inventory.getPurchase(productId);
		// An item that isn't owned yields response CONSUME_ITEM_NOT_OWNED (-1) instead of an
		// exception.
		if ( purchase == null ) {
			return new PurchaseResult(CONSUME_ITEM_NOT_OWNED, "in getPurchase() the " + productId + " not found");
		}
		
		return ConsumePurchase(purchase);
	}
	
	/**
	 * On failure it returns a result built from the exception, which carries no productId.
	 */
	private static PurchaseResult ConsumePurchase(Purchase purchase) {
		
		Log.i(TAG, "ConsumePurchase( productId: " + purchase.getSku() + " )");
		
		PurchaseResult result = new PurchaseResult();
		result.productId = purchase.getSku();
		
		try {
			m_helper.consume(purchase);
		} catch ( IabException x ) {
			Log.w(TAG, "consume() failed: " + x.getMessage());
			return new PurchaseResult(x);
		}
		
		// 0 marks success, matching the check in QueryProductsAndConsume.
		result.response = 0;
		result.token = purchase.getToken();
        result.signature = purchase.getSignature();
		return result;
	}
	
}
