/*
 * Parses a JSON reply into a status and a list of ChoiceShopBean, converting each element of the
 * shops array through GsonTools in array order.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllShopsResponse extends APIResponse {

    private List<ChoiceShopBean> datas;

    public FindAllShopsResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        JSONArray array;
        if (!obj.has("shops"))
            return;

        array = obj.getJSONArray("shops");
        if (array == null || array.length() <= 0)
            return;

        // Made only once a non-empty shops array is found, so getDatas returns null, not an empty
        // list, when the key is absent or the array is empty.
        datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // The element is turned back into JSON text for GsonTools to map onto ChoiceShopBean.
            ChoiceShopBean data = GsonTools.changeGsonToBean(array.get(i).toString(),
                    ChoiceShopBean.class);
            datas.add(data);
        }
    }

    public List<ChoiceShopBean> getDatas() {
        return datas;
    }
}
