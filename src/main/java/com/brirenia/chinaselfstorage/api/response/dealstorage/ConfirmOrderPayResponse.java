/*
 * Reads just the integer status from a JSON reply; malformed JSON throws and a missing status key
 * leaves zero.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class ConfirmOrderPayResponse extends APIResponse {

    public ConfirmOrderPayResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");
    }
}
