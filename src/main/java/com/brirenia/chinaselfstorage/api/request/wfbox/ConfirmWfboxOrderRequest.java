/*
 * Builds the JSON body that confirms a box order from a WfBoxOrder plus the user id, and posts it
 * to the addWanfuboxorder action. getJsonParams fills a nested order object with the contact
 * address, ID details, delivery time, pickup mode, quantity, storage months, shop, coupon and fee
 * breakdown. doRequest calls getJsonParams first and hands over to the base request only when that
 * call returns text. The reply becomes a ConfirmWfboxOrderResponse for the response handler.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import ab.util.model.ChoiceDate;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.ConfirmWfboxOrderResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.WfBoxCountBean;
import com.brirenia.chinaselfstorage.bean.WfBoxOrder;

import org.json.JSONObject;

public class ConfirmWfboxOrderRequest extends ApiRequest<ConfirmWfboxOrderResponse> {

	private WfBoxOrder order;
	private long userId;

	public ConfirmWfboxOrderRequest(WfBoxOrder order, long userId) {
		this.order = order;
		this.userId = userId;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addWanfuboxorder.action";
	}

	/**
	 * Every field goes into one nested "wanfuBoxOrder" object, which is added to obj last. Any
	 * exception, such as a null address, box or shop, or an hour that does not parse, gives null,
	 * and doRequest then reports an error instead of sending.
	 */
	@Override
	protected String getJsonParams() {
		JSONObject obj = new JSONObject();
		JSONObject wanfuBoxOrder = new JSONObject();
		// The address is read before the try, but a null address fails only inside it, at the
		// first getContact call, so it still ends in the null result.
		Address add = order.getAddress();
		try {
			wanfuBoxOrder.put("userId", userId);
			wanfuBoxOrder.put("consignee", add.getContact());// 收货人
			wanfuBoxOrder.put("ContactPhone", add.getMobile());// 电话
			wanfuBoxOrder.put("city", add.getCity());// 城市
			wanfuBoxOrder.put("district", add.getDistrict());// 区
			wanfuBoxOrder.put("detailAddress", add.getDetailAddress());// 详细地址
			wanfuBoxOrder.put("certificateType", order.getIdCardType());// 证件类型：1身份证，2.护照
			wanfuBoxOrder.put("certificateCode", order.getIdCard());// 证件号码

			ChoiceDate pickTime = order.getPickTime();
			// The time slot spans one hour from the chosen hour: hour "9" with minute "00" gives
			// "9:00-10:00".
			if (pickTime != null) {
				wanfuBoxOrder.put("deliveryDate", pickTime.getYear() + "-" + pickTime.getMonth() + "-" + pickTime.getDay());// 配送日期
				wanfuBoxOrder.put("deliveryTimeSlot", pickTime.getHour() + ":" + pickTime.getMinute() + "-" + ((Integer.parseInt(pickTime.getHour().trim())) + 1) + ":" + pickTime.getMinute());// 配送时间段
			}
			// Take type "0" sends pickupMode 1 and anything else sends 2. The values are numbers
			// here, while the commit request sends them as strings.
			if ("0".equals(order.getTakeType())) {// 如果是快递
				wanfuBoxOrder.put("pickupMode", 1);// 取货方式	 1领取 2寄送
			} else {
				wanfuBoxOrder.put("pickupMode", 2);// 取货方式	 1领取 2寄送
			}
			ChoiceDate otherTime = order.getOtherTakeTime();
			// Both time blocks write the same two keys, so when an other take time is set, its
			// values replace the pick-time ones.
			if (otherTime != null) {
				wanfuBoxOrder.put("deliveryDate", otherTime.getYear() + "-" + otherTime.getMonth() + "-" + otherTime.getDay());// 配送日期
				wanfuBoxOrder.put("deliveryTimeSlot", otherTime.getHour() + ":" + otherTime.getMinute() + "-" + ((Integer.parseInt(otherTime.getHour().trim())) + 1) + ":" + otherTime.getMinute());// 配送时间段
			}
			wanfuBoxOrder.put("quantity", order.getWfBox().getCount());// 数量
			wanfuBoxOrder.put("month", order.getSaveTime());// 存放时间
			wanfuBoxOrder.put("shopId", order.getChoiceShop().getId());// 门店id
			if (order.getRedPackage() != null) {
				wanfuBoxOrder.put("couponCode", order.getRedPackage().getPacketCode());
				wanfuBoxOrder.put("couponFee", order.getRedPackage().getMoney());
			}
			WfBoxCountBean wfBoxCountBean = order.getWfBoxCountBean();
			// With no count bean, the deposit, fee, total and payable fields are left out
			// entirely.
			if (wfBoxCountBean != null) {
				wanfuBoxOrder.put("deposit", wfBoxCountBean.getDeposit());// 押金
				wanfuBoxOrder.put("manageFee", wfBoxCountBean.getManageFee());// 服务费
				wanfuBoxOrder.put("twiceLogisticsFee", wfBoxCountBean.getTwiceLogisticsFee());// 还柜物流费
				wanfuBoxOrder.put("totalPrice", wfBoxCountBean.getTotalPrice());// 总金额
				wanfuBoxOrder.put("payAccount", wfBoxCountBean.getPayAccount());// 应付金额
			}
			wanfuBoxOrder.put("wanfuBoxId", order.getWfBox().getId());// 万福盒子id
			
			obj.put("wanfuBoxOrder", wanfuBoxOrder);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}

	@Override
	protected void doRequest() {
		// The check runs before any network work, so a body that cannot be built never reaches the
		// base class.
		if (getJsonParams() == null) {
			responseError("", "哎呀!崩溃了,请重试...");
		} else {
			super.doRequest();
		}
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		ConfirmWfboxOrderResponse response = new ConfirmWfboxOrderResponse(content);
		this.responseHandler.handleResponse(response);
	}

}
