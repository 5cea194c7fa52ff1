/*
 * Parses a JSON reply and keeps only its integer status; a missing status key leaves the inherited
 * default of zero.
 */
package com.brirenia.chinaselfstorage.api.response.address;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class SetDefaultAddressResponse extends APIResponse {

    public SetDefaultAddressResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");
    }
}
