/*
 * Takes only the integer status from a JSON reply; malformed text throws and an absent status key
 * leaves zero.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;

import org.json.JSONObject;

public class ConvertAndReletPayResponse extends APIResponse {

    public ConvertAndReletPayResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");
    }
}
