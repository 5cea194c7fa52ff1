/*
 * Parses a JSON reply into a status and one Address, mapped by GsonTools from the nested address
 * object.
 */
package com.brirenia.chinaselfstorage.api.response.address;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Address;

import org.json.JSONObject;

public class FindDefaultAddressResponse extends APIResponse {

    private Address data;

    public FindDefaultAddressResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // Without an address key, data stays null, so callers of getData must check for null.
        if (obj.has("address"))
            data = GsonTools.changeGsonToBean(obj.get("address").toString(), Address.class);
    }

    public Address getData() {
        return data;
    }
}
