/*
 * Parses a JSON reply into a status and a list of GoodsType beans, mapping each element of the
 * spaceEstimations array through GsonTools in order.
 */
package com.brirenia.chinaselfstorage.api.response.dealstorage;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.GoodsType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllRoomTypeResponse extends APIResponse {

    private List<GoodsType> datas;

    public FindAllRoomTypeResponse(String result) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        JSONArray array;
        if (!obj.has("spaceEstimations"))
            return;

        array = obj.getJSONArray("spaceEstimations");
        if (array == null || array.length() <= 0)
            return;

        // Created only after the presence and length checks, so getDatas returns null, not an
        // empty list, when spaceEstimations is missing or empty.
        datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is rendered back to JSON text so GsonTools can map it onto GoodsType.
            GoodsType data = GsonTools.changeGsonToBean(array.get(i).toString(),
                    GoodsType.class);
            datas.add(data);
        }
    }

    public List<GoodsType> getDatas() {
        return datas;
    }
}
