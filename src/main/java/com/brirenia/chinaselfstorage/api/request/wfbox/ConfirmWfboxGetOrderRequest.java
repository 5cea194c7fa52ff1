/*
 * Builds a JSON body that describes how a stored box is taken out and sends it to the
 * addWanfuBoxDetail action, then wraps the reply in a ConfirmWfboxGetResponse for the response
 * handler. A delivery date and time slot are added only when the take type is 2 and a time has
 * been chosen. The fee fields also depend on the take type.
 */
package com.brirenia.chinaselfstorage.api.request.wfbox;

import ab.util.model.ChoiceDate;

import com.brirenia.chinaselfstorage.api.request.ApiRequest;
import com.brirenia.chinaselfstorage.api.response.wfbox.ConfirmWfboxGetResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

import org.json.JSONObject;

public class ConfirmWfboxGetOrderRequest extends ApiRequest<ConfirmWfboxGetResponse> {

	private WfBox order;

	public ConfirmWfboxGetOrderRequest(WfBox order) {
		this.order = order;
	}

	@Override
	protected String getServiceComponent() {
		return "/WanFuJinAn/addWanfuBoxDetail.action";
	}

	@Override
	protected String getJsonParams() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", order.getWanfuBoxOrderDetailId());// 订单id
			obj.put("name", order.getName());// 订单名字
			obj.put("wanfuBoxOrderId", order.getOrderId());// 主订单
			obj.put("wanfuBoxId", order.getId());
			obj.put("takeAwayMode", order.getTakeType());// 领取方式：1自提，2配送
			ChoiceDate sendTimeDate = order.getSendTimeDate();
			// Take type 2 needs a chosen send time; without one, neither takeAwayDate nor
			// takeAwayTimeSlot is sent.
			if (order.getTakeType() == 2 && sendTimeDate != null) {
				StringBuffer sbDate = new StringBuffer();
				// The parts are joined with hyphens exactly as returned; no zero padding is added
				// here.
				sbDate.append(sendTimeDate.getYear()).append("-").append(sendTimeDate.getMonth()).append("-").append(sendTimeDate.getDay());
				obj.put("takeAwayDate", sbDate.toString());
				// 结束时间为开始小时加一
				String endHour;
				try {
					// The slot ends one hour after it starts: hour "14" with minute "30" gives
					// "14:30-15:30". The same minute is used for both ends.
					endHour = String.valueOf(Integer.parseInt(sendTimeDate.getHour().trim()) + 1);
				} catch (Exception e) {
					endHour = sendTimeDate.getHour() + 1;
				}
				StringBuffer sbTime = new StringBuffer();
				sbTime.append(sendTimeDate.getHour()).append(":").append(sendTimeDate.getMinute()).append("-").append(endHour).append(":").append(sendTimeDate.getMinute());
				obj.put("takeAwayTimeSlot", sbTime.toString());// 时间段
			}
			obj.put("backStatus", order.getBackStatus());// 归还柜存状态：1未归还 0已归还
			obj.put("backStatusMoney", order.getBackStatusMoney());// 存在还柜状态 存在是 应付金额
			// Self pickup, take type 1, always sends a logistics fee of 0, whatever the box holds.
			if (order.getTakeType() == 1) {// 如果是自提
				obj.put("logisticsFee", 0);// 物流费
			} else {
				obj.put("logisticsFee", order.getLogisticsFee());// 物流费
			}
			// The total is logistics fee + deposit + back status money, for example 10 + 50 + 5 =
			// 65; self pickup counts no logistics fee, as sent above.
			obj.put("backAllMoney", (order.getTakeType() == 1 ? 0 : order.getLogisticsFee()) + order.getDeposit() + order.getBackStatusMoney());

		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	protected void onResponseReceived(int statusCode, String content) throws Exception {
		ConfirmWfboxGetResponse response = new ConfirmWfboxGetResponse(content);
		this.responseHandler.handleResponse(response);
	}

}
