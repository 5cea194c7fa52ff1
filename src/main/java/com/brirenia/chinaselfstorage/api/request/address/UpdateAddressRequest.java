/*
 * Rewrites an existing address. It matches AddNewAddressRequest field for field, except that it is
 * keyed by the address id instead of the owner id. The values are copied into form parameters, and
 * the reply is parsed into an UpdateAddressResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.UpdateAddressResponse;

public class UpdateAddressRequest extends ApiRequest<UpdateAddressResponse> {

    /**
     * Id of the address record to overwrite, not of the user.
     */
    private long id;
    private String contact;
    private String mobile;
    private String detailAddress;
    private String province;
    private String city;
    private String district;

    public UpdateAddressRequest(long id, String contact, String mobile, String detailAddress, String province, String city, String district) {
        this.contact = contact;
        this.mobile = mobile;
        this.detailAddress = detailAddress;
        this.id = id;
        this.city = city;
        this.province = province;
        this.district = district;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/modifyAddress.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Only the id needs converting to text; the six string fields below are put as given,
        // including a null one.
        params.put("id", "" + id);
        params.put("contact", contact);
        params.put("mobile", mobile);
        params.put("detailAddress", detailAddress);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        return params;
    }

    @Override
    protected void onResponseReceived(int statusCode, String result) throws Exception {
        UpdateAddressResponse response = new UpdateAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}
