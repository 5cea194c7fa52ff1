/*
 * Parses a JSON reply into a status and a Storage carrying the computed amounts, meaning the new
 * and old deposit, payable amount and total price, plus the new storage id.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Storage;

import org.json.JSONObject;

public class ConvertRentCountResponse extends APIResponse {

    private Storage storage;

    public ConvertRentCountResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // A fresh Storage is always made, so getStorage never returns null; each of the five keys
        // is copied only if present, leaving the others unset.
        storage = new Storage();
        if (obj.has("newDeposit"))
            storage.setNewDeposit(obj.getDouble("newDeposit"));
        if (obj.has("oldDeposit"))
            storage.setOldDeposit(obj.getDouble("oldDeposit"));
        if (obj.has("payAmount"))
            storage.setPayAmount(obj.getDouble("payAmount"));
        if (obj.has("totalPrice"))
            storage.setTotalPrice(obj.getDouble("totalPrice"));
        if (obj.has("newStorageId"))
            storage.setNewStorageId(obj.getLong("newStorageId"));
    }

    public Storage getStorage() {
        return storage;
    }
}
