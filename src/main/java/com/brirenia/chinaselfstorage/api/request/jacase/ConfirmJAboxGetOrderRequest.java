/*
 * Builds the JSON body that confirms taking a box out. It sends the box's order, detail and box
 * ids, its name, and the back-status and money values. For take type 2 with a chosen date, it also
 * sends a take-away date and a one-hour time slot. The reply is passed to the inherited
 * responseHandler as a ConfirmJAboxGetResponse.
 */
package com.brirenia.chinaselfstorage.api.request.jacase;

import ab.util.model.ChoiceDate;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.jacase.ConfirmJAboxGetResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import org.json.JSONObject;

public class ConfirmJAboxGetOrderRequest extends
		ApiRequest<ConfirmJAboxGetResponse> {

	private JaCaseBean order;

	public ConfirmJAboxGetOrderRequest(JaCaseBean order) {
		this.order = order;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addJinanBoxDetail.action";
	}

	@Override
	protected String getJsonParams() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("id", order.getJinanBoxOrderdetailId());
			obj.put("name", order.getName());
			obj.put("jinanboxorderid", order.getJinanBoxOrderId());
			obj.put("jinanboxid", order.getId());
			ChoiceDate sendTimeDate = order.getSendTimeDate();
			// The date and slot keys are sent only for take type 2. With any other type, or with
			// no chosen date, they are left out of the body.
			if( order.getTakeType() == 2 && sendTimeDate != null ){
				StringBuffer sbDate = new StringBuffer();
				sbDate.append(sendTimeDate.getYear()).append("-")
						.append(sendTimeDate.getMonth()).append("-")
						.append(sendTimeDate.getDay());
				obj.put("takeAwayDate", sbDate.toString());
				// end of the one-hour slot; falls back to the raw text if the hour is not numeric
				String endHour = sendTimeDate.getHour() + 1;
				try {
					endHour = String.valueOf(Integer.parseInt(sendTimeDate.getHour().trim()) + 1);
				} catch (Exception e) {
				}
				StringBuffer sbTime = new StringBuffer();
				// With hour "9" and minute "30" the slot becomes "9:30-10:30"; the end time reuses
				// the start minute.
				sbTime.append(sendTimeDate.getHour()).append(":")
						.append(sendTimeDate.getMinute()).append("-")
						.append(endHour).append(":")
						.append(sendTimeDate.getMinute());
				obj.put("takeAwayTimeSlot", sbTime.toString());
			}
			obj.put("backstatus", order.getBackStatus());
			obj.put("backstatusmoney", order.getBackStatusMoney());
			// backallmoney joins getLogisticsFee() and getBackStatusMoney() with the + operator.
			obj.put("backallmoney", order.getLogisticsFee()+order.getBackStatusMoney());
		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		ConfirmJAboxGetResponse response = new ConfirmJAboxGetResponse(result);
		responseHandler.handleResponse(response);
	}

}
