/*
 * Parses a JSON reply into a status and a Storage mapped from the reply as a whole.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Storage;

import org.json.JSONObject;

public class FindCaseInfoResponse extends APIResponse {

    private Storage storage;

    public FindCaseInfoResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // The whole reply text, not a nested object, goes to GsonTools, so Storage is filled from
        // the top-level fields.
        storage = GsonTools.changeGsonToBean(result, Storage.class);
    }

    public Storage getStorage() {
        return storage;
    }
}
