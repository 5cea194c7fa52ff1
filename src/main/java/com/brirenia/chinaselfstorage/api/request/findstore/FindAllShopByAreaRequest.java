/*
 * Requests one page of shops for a city and district. The constructor stores the place and paging
 * values, getRequestParams puts them into four form fields, and the reply text is parsed into a
 * FindAllShopByAreaResponse that is passed to the inherited responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.findstore;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.findstore.FindAllShopByAreaResponse;

public class FindAllShopByAreaRequest extends ApiRequest<FindAllShopByAreaResponse> {

    private String city;
    private String district;
    private int pageSize,pageNumber;

    /**
     * The paging arguments come as pageSize then pageNumber, so (city, district, 20, 2) asks for
     * the second page of 20 shops.
     */
    public FindAllShopByAreaRequest(String city, String district,int pageSize ,int pageNumber) {
        this.city = city;
        this.district = district;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }


    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getShopDetail.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("city",city);
        params.put("district",district);
        // The int overload of put is used here, rather than joining the value to an empty string
        // as the storage requests do.
        params.put("pageNumber",pageNumber);
        params.put("pageSize",pageSize);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        FindAllShopByAreaResponse response = new FindAllShopByAreaResponse(result);
        responseHandler.handleResponse(response);
    }
}
