package com.brirenia.chinaselfstorage.api.response.dealstorage;

import ab.util.GsonTools;

import com.brirenia.chinaselfstorage.api.response.APIResponse;
import com.brirenia.chinaselfstorage.bean.ChoicePlansBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAllPlansResponse extends APIResponse {

    private List<ChoicePlansBean> datas;

    /**
     * Reads the "storages" array, one ChoicePlansBean per element (Gson). The reply carries no shop
     * name, so every plan gets the shopName given by the request. datas stays null without
     * "storages" and is an empty list for an empty array.
     */
    public FindAllPlansResponse(String result, String shopName) throws Exception {
        JSONObject obj = new JSONObject(result);

        if (obj.has("status"))
            status = obj.getInt("status");

        if (!obj.has("storages"))
            return;

        JSONArray array = obj.getJSONArray("storages");
        datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChoicePlansBean data = GsonTools.changeGsonToBean(array.get(i).toString(),
                    ChoicePlansBean.class);
            data.setShopName(shopName);
            datas.add(data);
        }
    }

    public List<ChoicePlansBean> getDatas() {
        return datas;
    }
}
