/*
 * Holds a copy of the owned purchases taken at construction, so a later consume through IabHelper
 * does not change an Inventory already handed out.
 */
package com.bravinix.HelloOffice.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper (no store here): the purchases owned, by sku. */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory(Map<String, Purchase> owned) {
		purchases.putAll(owned);
	}

	/** null when the sku is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
