/*
 * Places a new box order. getJsonParams turns the JABoxOrder and the current user into a body made
 * of two parts: a jbod array with one entry per box, and a jinanboxorder object with identity,
 * address, coupon, delivery-slot and fee fields. doRequest builds that body as a check before
 * handing off to the superclass. The reply is passed to responseHandler as a
 * ConfirmJacaseOrderResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import ab.util.AbMathUtil;
import ab.util.model.ChoiceDate;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.ConfirmJacaseOrderResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.JABoxCountBean;
import com.brirenia.chinaselfstorage.bean.JABoxOrder;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;

import java.util.List;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 确认金安箱下单
 */
public class ConfirmJacaseOrderRequest extends
		ApiRequest<ConfirmJacaseOrderResponse> {

	private JABoxOrder order;
	private User currUser;


	public ConfirmJacaseOrderRequest(JABoxOrder order,User currUser) {
		super();
		this.order = order;
		this.currUser = currUser;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addJinanBoxorder.action";
	}

	/**
	 * Builds {"jbod": [items], "jinanboxorder": {...}}. Inside jinanboxorder, a group of keys
	 * appears only when its source object is non-null. A value that cannot be built gives null,
	 * and doRequest then reports an error instead of sending.
	 */
	@Override
	protected String getJsonParams() {
		JSONObject obj = new JSONObject();
		JSONArray jbod = new JSONArray();
		try {
			List<JaCaseBean> jaCaseBeans = order.getJaCaseBeans();
			if (jaCaseBeans != null && jaCaseBeans.size() > 0) {
				for (JaCaseBean jaCaseBean : jaCaseBeans) {
					JSONObject data = new JSONObject();
					data.put("jinanboxid", jaCaseBean.getId());
					data.put("price", jaCaseBean.getPrice());
					data.put("quantity", jaCaseBean.getCount());
					// unitPrice is the line total. For example, price 12.5 and count 3 give 37.5,
					// which is then passed through AbMathUtil.round with 2 as its second argument.
					data.put("unitPrice", AbMathUtil.round(jaCaseBean.getPrice() * jaCaseBean.getCount(), 2));
					jbod.put(data);
				}
			}
			obj.put("jbod",jbod);


			JSONObject jinanboxorder = new JSONObject();
			jinanboxorder.put("certificateCode", order.getIdCard());
			jinanboxorder.put("certificateType", order.getIdCardType());
			// currUser.getId() runs without a null check, so a null currUser ends in the catch and
			// gives a null result.
			jinanboxorder.put("userid", currUser.getId());
			Address address = order.getAddress();
			if( address != null ){
				jinanboxorder.put("city", address.getCity());
				jinanboxorder.put("consignee", address.getContact());
				jinanboxorder.put("contactphone", address.getMobile());
				jinanboxorder.put("district", address.getDistrict());
				jinanboxorder.put("detailAddress", address.getDetailAddress());
			}

			RedPackage redPackage = order.getRedPackage();
			if( redPackage != null ){
				jinanboxorder.put("couponcode", redPackage.getPacketCode());
				// The coupon amount is sent as a number; a missing amount is sent as 0.
				jinanboxorder.put("couponfee", TextUtils.isEmpty(redPackage.getMoney()) ? 0 : Double.parseDouble(redPackage.getMoney()));
			}

			ChoiceDate pickTime = order.getPickTime();
			if (pickTime != null) {
				jinanboxorder.put("deliveryDate",new StringBuilder().append(pickTime.getYear()).append("-").append(pickTime.getMonth()).append("-")
						.append(pickTime.getDay()).toString());
				// The end hour is the trimmed start hour parsed and increased by one, so hour "14"
				// with minute "00" gives "14:00-15:00". A non-numeric hour throws, and the whole
				// body becomes null.
				jinanboxorder.put("deliveryTimeSlot",new StringBuilder().append(pickTime.getHour()).append(":").append(pickTime.getMinute()).append("-").append(Integer.parseInt(pickTime.getHour().trim())+1).append(":")
						.append(pickTime.getMinute()).toString());
			}

			JABoxCountBean jaBoxCountBean = order.getJaBoxCountBean();
			// The fee, month and quantity keys are sent together. Without a count bean none of
			// them, month included, are sent.
			if( jaBoxCountBean != null ){
				jinanboxorder.put("managefee", jaBoxCountBean.getManageFee());
				jinanboxorder.put("month", order.getSaveTime());
				jinanboxorder.put("payamount", jaBoxCountBean.getPayAccount());
				jinanboxorder.put("quantity",order.getCount());
				jinanboxorder.put("totalprice", jaBoxCountBean.getTotalPrice());
			}


			obj.put("jinanboxorder",jinanboxorder);
		} catch (Exception e) {
			return null;
		}
		return obj.toString();
	}

	@Override
	protected void doRequest() {
		// The built string is used here only as a check and is then discarded, so a failed build
		// is caught before the superclass takes over.
		if (getJsonParams() == null) {
			responseError("", "哎呀!崩溃了,请重试...");
		} else {
			super.doRequest();
		}
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		ConfirmJacaseOrderResponse response = new ConfirmJacaseOrderResponse(
				result);
		responseHandler.handleResponse(response);
	}
}
