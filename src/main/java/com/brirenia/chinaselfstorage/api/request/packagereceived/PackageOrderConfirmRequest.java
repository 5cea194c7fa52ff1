/*
 * Places a product order from a cart. getJsonParams builds one JSON body holding a line for each
 * cart item and a header with the user, delivery address and total, and the reply is wrapped in a
 * PackageOrderConfirmResponse for responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.packagereceived;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageOrderConfirmResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageOrderConfirmRequest extends ApiRequest<PackageOrderConfirmResponse> {

    private long userId;
    private List<PackageReceivedGoods> shopCarts;
    private Address defaultAdd;
    private double totalPrice;

    public PackageOrderConfirmRequest(long userId, List<PackageReceivedGoods> shopCarts, Address defaultAdd, double totalPrice) {
        this.userId = userId;
        this.shopCarts = shopCarts;
        this.defaultAdd = defaultAdd;
        this.totalPrice = totalPrice;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/addProductOrder.action";
    }

    @Override
    protected String getJsonParams() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray productOrderDatail = new JSONArray();
            for (PackageReceivedGoods cart : shopCarts) {
                JSONObject productOrder = new JSONObject();
                productOrder.put("productId", cart.getPackageId());
                productOrder.put("quantity", cart.getCount());
                productOrder.put("subTotalPrice", cart.getTotal());
                productOrder.put("unitPrice", cart.getGoodsPrice());
                productOrderDatail.put(productOrder);
            }
            obj.put("productOrderDatail", productOrderDatail);
            JSONObject productOrder = new JSONObject();
            productOrder.put("userId", userId);
            productOrder.put("city", defaultAdd.getCity());
            productOrder.put("district", defaultAdd.getDistrict());
            productOrder.put("detailAddress", defaultAdd.getDetailAddress());
            // totalPrice is the value passed to the constructor, and nothing here checks it
            // against the sum of the items' subTotalPrice values.
            productOrder.put("totalPrice", totalPrice);
            productOrder.put("consignee", defaultAdd.getContact());
            productOrder.put("contactPhone", defaultAdd.getMobile());
            obj.put("productOrder", productOrder);
        } catch (JSONException  e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PackageOrderConfirmResponse response = new PackageOrderConfirmResponse(result);
        responseHandler.handleResponse(response);
    }
}
