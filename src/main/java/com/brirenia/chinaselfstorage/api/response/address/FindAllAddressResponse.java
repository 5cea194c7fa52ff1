/*
 * Parses a JSON reply into a status and a list of Address beans, turning each element of the
 * addresses array into a bean through GsonTools, in array order.
 */
package com.brirenia.chinaselfstorage.api.response.address;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.Address;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllAddressResponse extends APIResponse {

    private List<Address> datas;

    public FindAllAddressResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        // Created before the early returns, so getDatas gives an empty list, never null, when
        // addresses is absent or empty.
        datas = new ArrayList<>();

        JSONArray array;
        if (!obj.has("addresses"))
            return;

        array = obj.getJSONArray("addresses");
        if (array == null || array.length() <= 0)
            return;

        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into JSON text so GsonTools can map it onto Address.
            Address data = GsonTools.changeGsonToBean(array.get(i).toString(), Address.class);
            datas.add(data);
        }
    }

    public List<Address> getDatas() {
        return datas;
    }
}
