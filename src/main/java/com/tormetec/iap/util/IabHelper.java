/*
 * Wraps the in-app billing service's binder for one app. startSetup binds asynchronously and
 * records the service and whether billing is supported. queryInventory, launchPurchaseFlow and
 * consume all go through service(), which refuses until setup has succeeded. queryInventory and
 * consume make blocking binder calls and report problems as IabException. The purchase flow
 * reports through its listener: launchPurchaseFlow stores the listener and request code, and
 * handleActivityResult must be given the activity's results to finish the purchase and free the
 * helper for the next one.
 */
package com.tormetec.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;

/**
 * Works with Google Play's in-app billing service, version 3, for "inapp" items: binds to it,
 * queries products and owned purchases, buys through the service's buy intent and consumes.
 * Every purchase's signature is checked against the app's public key: a purchase that fails the
 * check is neither owned nor bought.
 */
public class IabHelper {

	/**
	 * Response codes the billing service returns; any other code from the service passes through
	 * as a plain int.
	 */
	static final int BILLING_OK = 0;
	static final int BILLING_UNAVAILABLE = 3;

	/**
	 * The helper's own failure codes, all negative so they never clash with the service's;
	 * describe depends on them running down from -1001 without gaps.
	 */
	static final int REMOTE_EXCEPTION = -1001;
	static final int BAD_RESPONSE = -1002;
	static final int VERIFICATION_FAILED = -1003;
	static final int SEND_INTENT_FAILED = -1004;
	static final int USER_CANCELLED = -1005;
	static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int MISSING_TOKEN = -1007;
	static final int UNKNOWN_ERROR = -1008;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	/**
	 * The application context, so the helper holds no activity after it is gone.
	 */
	private final Context mContext;
	private final String mPublicKey;
	private boolean mDebug = false;
	/**
	 * Both volatile: they are set on the main thread by the connection callbacks and read by
	 * whatever thread makes the blocking calls.
	 */
	private volatile IInAppBillingService mService = null;
	private volatile boolean mSetupDone = false;
	// The purchase flow in progress (UI thread only): its request code and listener.
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	/** Binds to the billing service; the listener hears whether billing v3 for "inapp" is there. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The callbacks run later on the main thread, and the listener hears nothing from them if
		// binding fails.
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// asInterface returns null for a null binder, which is taken as billing
					// unavailable.
					int r = service == null ? BILLING_UNAVAILABLE
							: service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(r, r == BILLING_OK ? "Setup successful"
							: "Billing v3 for in-app items is not supported");
				} catch (RemoteException e) {
					result = new IabResult(REMOTE_EXCEPTION, "Remote exception while setting up billing");
				}
				// The service is kept even when billing is unsupported, but mSetupDone stays
				// false, so service() still refuses it.
				mService = service;
				mSetupDone = result.isSuccess();
				logDebug("Setup: " + result.getMessage());
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected");
				// mSetupDone is left as it was; with the binding still in place the system may
				// reconnect, and onServiceConnected then runs again, the listener included.
				mService = null;
			}
		};
		boolean bound;
		try {
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// If bindService returns false or throws SecurityException, onServiceConnected will
			// not come, so the listener is told here.
			bound = mContext.bindService(bind.setPackage("com.android.vending"), conn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound)
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
	}

	/**
	 * Owned purchases (those whose signatures check out) and, when querySkuDetails is true, the
	 * details of the owned items and of moreSkus.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		// Each service call below blocks until the billing process answers.
		IInAppBillingService service = service();
		String pkg = mContext.getPackageName();
		Inventory inv = new Inventory();
		try {
			String continuation = null;
			// Owned items come in pages: each answer may carry a continuation token, and the loop
			// asks again until the token is null or empty.
			do {
				Bundle b = service.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, continuation);
				// check throws IabException, which the catches below don't take, so it reaches the
				// caller as is.
				check(responseCode(b), "Error querying owned items");
				ArrayList<String> skus = b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The three lists are parallel, with index i describing one purchase, so unequal
				// sizes make the whole answer unusable.
				if (skus == null || data == null || sigs == null || skus.size() != data.size()
						|| data.size() != sigs.size())
					throw new IabException(BAD_RESPONSE, "Owned items' lists missing or unequal");
				for (int i = 0; i < data.size(); i++) {
					// A failed check drops just that purchase; the rest of the page is still
					// taken.
					if (verify(mPublicKey, data.get(i), sigs.get(i)))
						inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
					else
						Log.w(TAG, "Signature check failed, not owned: " + skus.get(i));
				}
				continuation = b.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuation));

			if (querySkuDetails) {
				// The set removes duplicates between owned and extra SKUs while keeping their
				// order; moreSkus may be null.
				LinkedHashSet<String> wanted = new LinkedHashSet<String>(inv.getAllOwnedSkus());
				if (moreSkus != null)
					wanted.addAll(moreSkus);
				List<String> all = new ArrayList<String>(wanted);
				// The details query goes out in batches of 20: 45 SKUs make requests for 0-19,
				// 20-39 and 40-44.
				for (int i = 0; i < all.size(); i += 20) {
					Bundle q = new Bundle();
					q.putStringArrayList("ITEM_ID_LIST",
							new ArrayList<String>(all.subList(i, Math.min(i + 20, all.size()))));
					Bundle b = service.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, q);
					check(responseCode(b), "Error querying product details");
					ArrayList<String> details = b.getStringArrayList("DETAILS_LIST");
					if (details == null)
						throw new IabException(BAD_RESPONSE, "Product details list missing");
					for (String d : details)
						inv.addSkuDetails(new SkuDetails(d));
				}
			}
		} catch (RemoteException e) {
			throw new IabException(REMOTE_EXCEPTION, "Remote exception while querying inventory", e);
		} catch (JSONException e) {
			throw new IabException(BAD_RESPONSE, "Bad JSON while querying inventory", e);
		}
		return inv;
	}

	/**
	 * Starts buying sku through the service's buy intent; the result comes back through
	 * handleActivityResult. The listener always hears the outcome, failures to start included.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String payload) {
		IabResult fail;
		try {
			// Only one flow runs at a time; the slot is freed only by handleActivityResult or by a
			// failure to send the buy intent.
			if (mPurchaseListener != null)
				throw new IabException(UNKNOWN_ERROR, "Another purchase is in progress");
			Bundle b = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			check(responseCode(b), "Unable to buy " + sku);
			PendingIntent buyIntent = b.getParcelable("BUY_INTENT");
			if (buyIntent == null)
				throw new IabException(BAD_RESPONSE, "No buy intent for " + sku);
			// Stored only after the buy intent exists and before the purchase screen starts, so
			// any result that comes back finds them.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			logDebug("Purchase flow launched: " + sku);
			return;
		} catch (IabException e) {
			// Failures before the buy intent leave mPurchaseListener untouched, since it was not
			// set by this call.
			fail = e.getResult();
		} catch (RemoteException e) {
			fail = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting the purchase");
		} catch (IntentSender.SendIntentException e) {
			// The listener was already stored, so it is cleared to let a later purchase start.
			mPurchaseListener = null;
			fail = new IabResult(SEND_INTENT_FAILED, "Failed to send the buy intent");
		}
		listener.onIabPurchaseFinished(fail, null);
	}

	/** Handles the purchase screen's result; returns whether it was the purchase's result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Results for other request codes, or with no purchase pending, are left for the caller to
		// handle.
		if (listener == null || requestCode != mRequestCode)
			return false;
		// Cleared before the listener runs, so the listener may launch the next purchase from
		// inside its callback.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		int r = data == null ? BAD_RESPONSE : responseCode(data.getExtras());
		// Order matters: a cancel wins even without data, and data's RESPONSE_CODE is judged only
		// for RESULT_OK. Example: RESULT_OK with code 7 gives IabResult 7, which describe shows as
		// 7:Item already owned.
		if (resultCode == Activity.RESULT_CANCELED)
			result = new IabResult(USER_CANCELLED, "User canceled");
		else if (data == null)
			result = new IabResult(BAD_RESPONSE, "No data in the purchase result");
		else if (resultCode != Activity.RESULT_OK)
			result = new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase result code " + resultCode);
		else if (r != BILLING_OK)
			result = new IabResult(r, "Problem purchasing the item");
		else {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (json == null || signature == null)
				result = new IabResult(UNKNOWN_ERROR, "Purchase data or signature missing");
			else try {
				// The Purchase is built before verification, so a failed check still hands the
				// listener the parsed purchase along with VERIFICATION_FAILED.
				purchase = new Purchase(json, signature);
				result = verify(mPublicKey, json, signature) ? new IabResult(BILLING_OK, "Purchase successful")
						: new IabResult(VERIFICATION_FAILED, "Signature check failed for " + purchase.getSku());
			} catch (JSONException e) {
				result = new IabResult(BAD_RESPONSE, "Bad purchase JSON");
			}
		}
		logDebug("Purchase: " + result.getMessage());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Consumes an owned purchase by its token, so that it can be bought again. */
	public void consume(Purchase purchase) throws IabException {
		IInAppBillingService service = service();
		// A null or empty token fails before any binder call.
		String token = purchase.getToken();
		if (TextUtils.isEmpty(token))
			throw new IabException(MISSING_TOKEN, "No token to consume " + purchase.getSku());
		try {
			check(service.consumePurchase(API_VERSION, mContext.getPackageName(), token),
					"Error consuming " + purchase.getSku());
		} catch (RemoteException e) {
			throw new IabException(REMOTE_EXCEPTION, "Remote exception while consuming", e);
		}
		logDebug("Consumed " + purchase.getSku());
	}

	private IInAppBillingService service() throws IabException {
		// Read once into a local, so a disconnect between the check and the use can't turn it
		// null.
		IInAppBillingService service = mService;
		if (!mSetupDone || service == null)
			throw new IabException(UNKNOWN_ERROR, "Billing is not set up");
		return service;
	}

	private static void check(int response, String message) throws IabException {
		if (response != BILLING_OK)
			throw new IabException(response, message);
	}

	/** A bundle's "RESPONSE_CODE"; a missing one means OK (some service versions leave it out). */
	static int responseCode(Bundle b) {
		// Example: an Integer or Long 6 gives 6, a missing code gives 0, and a String code gives
		// BAD_RESPONSE (-1002).
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_OK : o instanceof Number ? ((Number) o).intValue() : BAD_RESPONSE;
	}

	/** Whether signature is a SHA1withRSA signature of data by the X.509 base64 public key. */
	static boolean verify(String base64PublicKey, String data, String signature) {
		// An empty key, data or signature fails at once without touching the crypto classes.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature))
			return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			// The signature covers the JSON's exact UTF-8 bytes, so the string must be passed as
			// received, not re-serialised.
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad base64, a malformed key or a missing algorithm all land here and end as false.
			Log.w(TAG, "Signature check failed: " + e);
			return false;
		}
	}

	static String describe(int code) {
		String[] billing = { "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
				"Developer error", "Error", "Item already owned", "Item not owned" };
		String[] helper = { "Remote exception", "Bad response", "Signature verification failed", "Send intent failed",
				"User cancelled", "Unknown purchase response", "Missing token", "Unknown error" };
		if (code >= 0 && code < billing.length)
			return code + ":" + billing[code];
		// Helper codes map by their distance below -1001: -1001 gives Remote exception and -1008
		// gives Unknown error, while codes between the two ranges, like -5, give Unknown.
		if (code <= -1001 && code >= -1000 - helper.length)
			return code + ":" + helper[-1001 - code];
		return code + ":Unknown";
	}

	private void logDebug(String message) {
		if (mDebug)
			Log.d(TAG, message);
	}
}
