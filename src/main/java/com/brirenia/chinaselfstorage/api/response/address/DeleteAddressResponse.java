/*
 * Reads only the integer status from a JSON reply; malformed text throws and a missing key leaves
 * zero.
 */
package com.brirenia.chinaselfstorage.api.response.address;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class DeleteAddressResponse extends APIResponse {

	public DeleteAddressResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);

		if (obj.has("status"))
			status = obj.getInt("status");
	}
}
