/*
 * Parses a JSON reply string, keeping only its integer status; a missing status leaves zero and
 * malformed JSON throws.
 */
package com.brirenia.chinaselfstorage.api.response.address;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class AddNewAddressResponse extends APIResponse {

	public AddNewAddressResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);

		if (obj.has("status"))
			status = obj.getInt("status");
	}
}
