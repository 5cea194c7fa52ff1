/*
 * Creates a new delivery address for a user. The constructor captures the user id and six address
 * fields, getRequestParams copies them into form parameters under matching keys, and the raw reply
 * is wrapped in an AddNewAddressResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.address;

import com.loopj.android.http.RequestParams;
import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.address.AddNewAddressResponse;

public class AddNewAddressRequest extends ApiRequest<AddNewAddressResponse> {

    /**
     * Numeric owner id; the other fields are strings sent exactly as given.
     */
    private long userId;
    private String contact;
    private String mobile;
    private String detailAddress;
    private String province;
    private String city;
    private String district;

    /**
     * Contact, mobile and detail address come before province, city and district, and all six are
     * plain strings, so passing them in the wrong order still compiles.
     */
    public AddNewAddressRequest(long userId, String contact, String mobile, String detailAddress, String province, String city, String district){
        this.contact = contact;
        this.mobile = mobile;
        this.detailAddress = detailAddress;
        this.userId = userId;
        this.city = city;
        this.province = province;
        this.district = district;
    }

    @Override
    protected String getServiceComponent() {
        return "/WanFuJinAn/addAddress.action";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns the long into its decimal text, so 42 is sent
        // as "42".
        params.put("userId", ""+userId);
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
        AddNewAddressResponse response = new AddNewAddressResponse(result);
        responseHandler.handleResponse(response);
    }

}
