/*
 * Runs GooglePlayStore against an InAppBillingService fake that holds products and purchases and
 * is bound in place of the store's billing service. Each test builds a fresh fake with two
 * products, "gem" and "coin". initialize decides whether the bind succeeds and passes KEY's public
 * half to GooglePlayStore.Initialize. buy plays the store's purchase screen: it waits for the
 * IntentSender that BuyProduct launches, then answers with request code 10500. Purchases are
 * signed with SHA1withRSA, with KEY when they must be accepted and with OTHER when verification
 * must reject them, both in buying and in listing owned purchases.
 */
package com.tormetec.plugin.iap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;
import com.tormetec.iap.util.IabResult;
import com.tormetec.iap.util.SkuDetails;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayStoreTest {

	/**
	 * KEY's public half is what Initialize receives; OTHER makes signatures that must fail against
	 * it.
	 */
	private static final KeyPair KEY = keys(), OTHER = keys();
	private Cupcake cupcake;
	private InAppBillingService play;

	/**
	 * A 1024-bit RSA pair. Checked exceptions are rethrown as AssertionError so the static field
	 * initializer can call this.
	 */
	private static KeyPair keys() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Signs the UTF-8 bytes of the JSON and Base64-encodes them without line breaks, the form put
	 * in INAPP_DATA_SIGNATURE.
	 */
	private static String sign(String json, KeyPair key) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key.getPrivate());
		s.update(json.getBytes("UTF-8"));
		return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
	}

	/**
	 * A purchase record with purchaseState 0, e.g.
	 * {"productId":"gem","purchaseToken":"t1","purchaseState":0}.
	 */
	private static String purchase(String sku, String token) throws Exception {
		return new JSONObject().put("productId", sku).put("purchaseToken", token).put("purchaseState", 0).toString();
	}

	private static <T> T call(Callable<T> call) throws Exception {
		return Game.answer(Game.call(call));
	}

	@Before
	public void start() throws Exception {
		cupcake = Game.start();
		// A new fake per test, so purchases and consumption never carry over between tests.
		play = new InAppBillingService(cupcake);
		play.addProduct("gem", "$0.99", "Gems", "A bag of gems");
		play.addProduct("coin", "$1.99", "Coins", "A pile of coins");
	}

	/**
	 * When there is true, the BIND intent for the store package is bound to the fake. Otherwise
	 * the action is made unbindable. The call returns the IabResult's response code: 0 on success,
	 * 3 when the service cannot be bound, as the first test checks.
	 */
	private int initialize(boolean there) throws Exception {
		String bind = "com.android.vending.billing.InAppBillingService.BIND";
		if (there)
			shadowOf(cupcake.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind)
					.setPackage("com.android.vending"), new ComponentName("com.android.vending", "InAppBillingService"), play);
		else
			shadowOf(cupcake.getApplication()).declareActionUnbindable(bind);
		String key = Base64.encodeToString(KEY.getPublic().getEncoded(), Base64.NO_WRAP);
		return ((IabResult) call(() -> GooglePlayStore.Initialize(key))).getResponse();
	}

	/** Buys "gem": the purchase screen shows it and hands back resultCode and data. */
	private PurchaseResult buy(int resultCode, Intent data) throws Exception {
		ShadowActivity activity = shadowOf(cupcake);
		IntentSenderRequest before = activity.getLastIntentSenderRequest();
		FutureTask<Object> buy = Game.call(() -> GooglePlayStore.BuyProduct("gem", "payload"));
		// Waits until BuyProduct has launched a new IntentSender request, compared by reference
		// with the one seen before.
		Game.idleUntil(() -> activity.getLastIntentSenderRequest() != before);
		IntentSenderRequest screen = activity.getLastIntentSenderRequest();
		assertEquals(10500, screen.requestCode);
		// Sending the request starts the purchase activity, which must carry the sku being bought.
		screen.send();
		assertEquals("gem", shadowOf(cupcake.getApplication()).getNextStartedActivity().getStringExtra("sku"));
		// A result for another request code must leave the purchase waiting.
		activity.callOnActivityResult(10501, Activity.RESULT_CANCELED, null); // another screen's result
		assertFalse(buy.isDone());
		activity.callOnActivityResult(10500, resultCode, data);
		return (PurchaseResult) Game.answer(buy);
	}

	/**
	 * The extras a successful purchase screen hands back: response 0, the purchase JSON and its
	 * signature.
	 */
	private static Intent bought(String json, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	private static String[] skus(Object[] results) {
		return Arrays.stream(results).map(r -> ((PurchaseResult) r).productId).toArray(String[]::new);
	}

	@Test
	public void queryProductsGivesKnownProductsInTheAskedOrderOrNoneOnFailure() throws Exception {
		assertEquals(0, initialize(true));
		// Unknown skus are skipped and the asked order is kept: coin comes before gem, although
		// gem was added first.
		Object[] found = call(() -> GooglePlayStore.QueryProducts(new String[] { "coin", "nope", "gem" }));
		assertArrayEquals(new String[] { "coin", "gem" },
				Arrays.stream(found).map(d -> ((SkuDetails) d).getSku()).toArray());
		assertEquals("$1.99", ((SkuDetails) found[0]).getPrice());
		assertEquals(3, initialize(false));
		// After a failed bind, a query returns an empty array instead of failing.
		assertEquals(0, call(() -> GooglePlayStore.QueryProducts(new String[] { "gem" })).length);
	}

	@Test
	public void buyingFromTheUnpaidServiceBuysNothingAndAPurchaseMustBeSignedByTheKey() throws Exception {
		initialize(true);
		// An unknown product comes back unavailable, without a purchase screen.
		assertEquals(4, ((PurchaseResult) call(() -> GooglePlayStore.BuyProduct("nope", "payload"))).response);
		assertNull(shadowOf(cupcake).getLastIntentSenderRequest());
		// A cancelled purchase screen gives −1005 and nothing is owned afterwards.
		assertEquals(-1005, buy(Activity.RESULT_CANCELED, null).response);
		assertEquals(0, call(GooglePlayStore::QueryOwnedPurchases).length);
		String json = purchase("gem", "t1");
		PurchaseResult good = buy(Activity.RESULT_OK, bought(json, sign(json, KEY)));
		assertEquals(0, good.response);
		assertEquals("t1", good.token);
		// The same purchase signed with the wrong key is rejected with −1003 and carries no token.
		PurchaseResult bad = buy(Activity.RESULT_OK, bought(json, sign(json, OTHER)));
		assertEquals(-1003, bad.response);
		assertNull(bad.token);
	}

	@Test
	public void ownedPurchasesAreListedAndConsumedOnceAndOneWhoseSignatureFailsIsNotOwned() throws Exception {
		String gem = purchase("gem", "t-gem"), coin = purchase("coin", "t-coin"), bad = purchase("shield", "t-bad");
		play.addPurchase(gem, sign(gem, KEY));
		play.addPurchase(coin, sign(coin, KEY));
		// The shield purchase is signed with OTHER, so it must not be listed as owned.
		play.addPurchase(bad, sign(bad, OTHER));
		initialize(true);
		Object[] owned = call(GooglePlayStore::QueryOwnedPurchases);
		// Owned purchases keep the order in which they were added, and shield is dropped.
		assertArrayEquals(new String[] { "gem", "coin" }, skus(owned));
		assertEquals(sign(gem, KEY), ((PurchaseResult) owned[0]).signature);
		PurchaseResult consumed = (PurchaseResult) call(() -> GooglePlayStore.ConsumeProduct("gem"));
		assertEquals(0, consumed.response);
		assertEquals("t-gem", consumed.token);
		// A product already consumed cannot be consumed again: the response is −1.
		assertEquals(-1, ((PurchaseResult) call(() -> GooglePlayStore.ConsumeProduct("gem"))).response);
		// gem is no longer owned, so only coin is returned and consumed, after which nothing
		// remains owned.
		assertArrayEquals(new String[] { "coin" }, skus(call(() -> GooglePlayStore.QueryProductsAndConsume(new String[] { "gem", "coin" }))));
		assertEquals(0, call(GooglePlayStore::QueryOwnedPurchases).length);
	}
}
