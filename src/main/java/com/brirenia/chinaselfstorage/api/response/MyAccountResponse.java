/*
 * Parses a JSON reply into the inherited status and an account balance; a missing key leaves that
 * field unset, and text that is not a JSON object makes the constructor throw.
 */
package com.brirenia.chinaselfstorage.api.response;

import org.json.JSONObject;

public class MyAccountResponse extends APIResponse {

	private double accountBalance;

	/**
	 * Reads "status" and the balance "accountBalance" (0 when absent).
	 */
	public MyAccountResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("status")) {
			status = obj.getInt("status");
		}
		if (obj.has("accountBalance")) {
			accountBalance = obj.getDouble("accountBalance");
		}
	}

	public double getAccountBalance() {
		return accountBalance;
	}

}
