/*
 * Fetches one page of goods for a product type. The constructor stores the type and paging values,
 * getRequestParams sends them, and the reply is parsed as a PackRecGoodsResponse for
 * responseHandler.
 */
package com.brirenia.chinaselfstorage.api.request.packagereceived;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackRecGoodsResponse;

public class PackRecGoodsRequest extends ApiRequest<PackRecGoodsResponse> {

    private String productType;
    private int pageSize;
    private int pageNumber;

    public PackRecGoodsRequest(String productType, int pageSize, int pageNumber) {
        this.productType = productType;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/getByProductType.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // pageSize and pageNumber go out as ints exactly as given, with no range check here. For
        // example, pageSize 10 and pageNumber 2 send "pageSize=10" and "pageNumber=2".
        params.put("pageSize",  pageSize);
        params.put("pageNumber", pageNumber);
        params.put("productType", productType);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        PackRecGoodsResponse response = new PackRecGoodsResponse(result);
        responseHandler.handleResponse(response);
    }
}
