/*
 * Pairs a billing response code with a message. Only code 0 counts as success, so 8
 * (ITEM_NOT_OWNED) and every other code are failures. toString gives, for example, "IabResult:
 * Setup successful. (response: 0)".
 */
package com.bravinix.HelloOffice.util;

/** Stand-in for the in-app billing helper (no store here): the result code and message of a billing step. */
public class IabResult {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
