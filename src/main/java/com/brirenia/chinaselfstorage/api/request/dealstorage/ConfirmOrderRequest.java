/*
 * Places a new storage order by posting a JSON body instead of form parameters. getJsonParams
 * assembles the body from the user and the Storage selection. doRequest builds that body once as a
 * check before letting the base request run. Any exception during assembly yields null, which
 * becomes an error report rather than a partial order.
 */
package com.brirenia.chinaselfstorage.api.request.dealstorage;

import android.text.TextUtils;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmOrderResponse;
import com.brirenia.chinaselfstorage.bean.ChoicePlansBean;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderRequest extends ApiRequest<ConfirmOrderResponse> {

    private User user;
    private Storage storage;

    public ConfirmOrderRequest(User user, Storage storage){
        this.user = user;
        this.storage = storage;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/addStorageOrder.action";
    }

    /**
     * Produces {storageId, sopd: [goods lines], storageorder: {...}}, filling each section only
     * when its source is present. With no chosen plan there is no storageId, deposit or prices;
     * with no shop there are no shop or rent dates; with no user there is no contact data; with no
     * goods, sopd stays an empty array.
     */
    @Override
    protected String getJsonParams() {
        JSONObject obj = new JSONObject();
        JSONObject storageorder = new JSONObject();
        JSONArray sopd = new JSONArray();
        try {
            ChoicePlansBean plan = storage.getChoicePlansBean();
            if (plan != null){
                obj.put("storageId", plan.getId());
                storageorder.put("deposit", plan.getDeposit());
                storageorder.put("totalprice", storage.getTotalPay());
                storageorder.put("payamount", storage.getRealCost());
                storageorder.put("paymentcycle", storage.getPaymentcycle());
                storageorder.put("requirespace", storage.getSize());
            }
            ChoiceShopBean choiceShopBean = storage.getChoiceShopBean();
            if (choiceShopBean != null){
                storageorder.put("shopid", choiceShopBean.getId());
                storageorder.put("rentenddate", choiceShopBean.getEndTime());
                storageorder.put("rentstartdate", choiceShopBean.getStartTime());
            }
            List<PackageReceivedGoods> packageGoods = storage.getPackageGoods();
            // One line per package item, carrying product id, quantity, subtotal and unit price.
            if (packageGoods != null && packageGoods.size() > 0){
                for (PackageReceivedGoods goods : packageGoods){
                    JSONObject good = new JSONObject();
                    good.put("productid", goods.getPackageId());
                    good.put("quantity", goods.getCount());
                    good.put("subtotalprice", goods.getTotal());
                    good.put("unitprice", goods.getGoodsPrice());
                    sopd.put(good);
                }
            }
            if (user != null){
                storageorder.put("consignee", user.getUserName());
                storageorder.put("contactphone", user.getMobile());
                storageorder.put("idCard", user.getIdCard());
                storageorder.put("userid", user.getId());
            }
            RedPackage redPackage = storage.getRedPackage();
            if (redPackage != null){
                storageorder.put("couponcode", redPackage.getPacketCode());
                // An empty or null money string counts as 0, so "" gives 0.0 and "5" gives 5.0.
                // Text that is not a number throws and makes the whole body null.
                storageorder.put("couponfee", Double.parseDouble(TextUtils.isEmpty(redPackage.getMoney())?"0":redPackage.getMoney()));
            }
            // Always sent as a number: 1 when logistics is needed, 0 otherwise.
            if (storage.isNeedlog()){
                storageorder.put("isneedlogistics", 1);
            }else{
                storageorder.put("isneedlogistics", 0);
            }
            // The remark key is left out entirely when the remark is null or empty.
            if (!TextUtils.isEmpty(storage.getRemark())){
                storageorder.put("remark", storage.getRemark());
            }
            obj.put("sopd", sopd);
            obj.put("storageorder", storageorder);
        } catch (Exception e) {
            // A body that cannot be built whole is not sent: doRequest reports an error instead.
            return null;
        }
        return obj.toString();
    }

    @Override
    protected void doRequest() {
        // Builds the body only to test it; a null result means assembly threw, so the base request
        // is never started.
        if (getJsonParams() == null) {
            responseError("", "哎呀!崩溃了,请重试...");
        } else {
            super.doRequest();
        }
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        ConfirmOrderResponse response = new ConfirmOrderResponse(result);
        responseHandler.handleResponse(response);
    }

}
