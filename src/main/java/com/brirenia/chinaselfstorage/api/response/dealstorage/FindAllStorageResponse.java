/*
 * Parses a JSON reply into a status and a list of Storage beans, mapping each element of the
 * userStorages array through GsonTools in order.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllStorageResponse extends APIResponse {

    private List<Storage> datas;

    public FindAllStorageResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        JSONArray array;
        if (!obj.has("userStorages"))
            return;

        array = obj.getJSONArray("userStorages");
        if (array == null || array.length() <= 0)
            return;

        // Created only after a non-empty userStorages array is found, so getDatas returns null
        // rather than an empty list when the key is absent or empty.
        datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is converted back to JSON text so GsonTools can map it onto Storage.
            Storage data = GsonTools.changeGsonToBean(array.get(i).toString(),
                    Storage.class);
            datas.add(data);
        }
    }

    public List<Storage> getDatas() {
        return datas;
    }
}
