/*
 * Stores a sku and its developer payload, both fixed at construction. The constructor is
 * package-private, so only classes in this package create purchases.
 */
package com.bravinix.HelloOffice.util;

/** Stand-in for the in-app billing helper (no store here): one purchase of a sku. */
public class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
