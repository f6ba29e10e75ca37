/*
 * Answers the billing calls the app makes, all synchronously on the calling thread and without any
 * store. Set-up always reports OK, an inventory query hands back a copy of the static owned map,
 * and consuming removes a sku from that map. The constructor, debug logging and dispose ignore
 * their arguments. Because owned is static, a sku added through ownForTest is seen by every helper
 * instance until it is consumed.
 */
package com.bravinix.HelloOffice.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play in-app billing helper: there is no store here, so it answers unpaid.
 * Set-up succeeds and the inventory holds no purchase; only a test's own call to ownForTest makes a sku owned.
 */
public class IabHelper {

	/**
	 * Shared by all instances for the lifetime of the process and keyed by sku.
	 */
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: makes the sku owned, as if it had been bought. */
	static void ownForTest(String sku, String developerPayload) {
		// A second call for the same sku replaces the earlier purchase and its payload.
		owned.put(sku, new Purchase(sku, developerPayload));
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// For example, after ownForTest("a", p), consuming a purchase of "a" reports OK, and
		// consuming it again reports ITEM_NOT_OWNED.
		if (owned.remove(purchase.getSku()) != null)
			listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		else
			listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
	}

	/** No purchase flow is ever started here, so no activity result is billing's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
