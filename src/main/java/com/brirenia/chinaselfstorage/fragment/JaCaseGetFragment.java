/*
 * Drives the pickup screen for a stored box order, taken from the hosting activity's intent under
 * "order". It first fetches pickup details and copies them onto that order, then fills in the fee
 * views. The user picks self pickup or delivery, with a one-hour delivery window chosen in a wheel
 * popup. Confirming sends the order to the server, and the tag on tv_total_cost_hint decides what
 * happens next: "1" opens the payment screen and "2" shows a refund toast and closes. When a
 * payment result comes back, doLocalPay reports the payment and retries once on a transport error.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;
import ab.util.model.ChoiceDate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.jacase.ConfirmJAboxGetOrderRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.FindJABoxPickInfoRequest;
import com.brirenia.chinaselfstorage.api.request.order.AllLocalPayRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.jacase.ConfirmJAboxGetResponse;
import com.brirenia.chinaselfstorage.api.response.jacase.FindJABoxPickInfoResponse;
import com.brirenia.chinaselfstorage.api.response.order.AllLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.global.Constant;

@SuppressWarnings({"deprecation"})
public class JaCaseGetFragment extends BaseFragment {

	@ViewInject(R.id.id_frag_wfbox_get_name)
	private TextView tv_name;
	@ViewInject(R.id.id_frag_wfbox_get_orderno)
	private TextView tv_no;
	@ViewInject(R.id.id_frag_wfbox_get_starttime)
	private TextView tv_startTime;
	@ViewInject(R.id.id_frag_wfbox_get_month)
	private TextView tv_month;
	@ViewInject(R.id.id_frag_wfbox_get_timenormal)
	private TextView tv_timeNormal;
	@ViewInject(R.id.id_frag_wfbox_get_timeout)
	private TextView tv_timeOut;
	@ViewInject(R.id.id_frag_wfbox_get_timeadvance)
	private TextView tv_timeAdvance;
	@ViewInject(R.id.id_frag_wfbox_get_costhint)
	private TextView tv_costHint;
	@ViewInject(R.id.id_frag_wfbox_get_cost)
	private TextView tv_cost;
	@ViewInject(R.id.id_frag_wfbox_get_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_total_cost_hint)
	private TextView tv_total_cost_hint;

	@ViewInject(R.id.id_frag_wfbox_get_adddetails)
	private TextView tv_storeAdd;
	@ViewInject(R.id.id_frag_wfbox_get_godoor_cb)
	private CheckBox cb_goDoor;
	@ViewInject(R.id.id_frag_wfbox_get_godoor_hint)
	private View v_goDoorHint;
	@ViewInject(R.id.id_frag_wfbox_get_request_time)
	private TextView tv_requestTime;
	@ViewInject(R.id.id_frag_wfbox_get_byself_cb)
	private CheckBox cb_byself;

	// 选择时间
	private View dateChoicePop;
	private AbDialogUtil.MyPop myDatePop;

	// Taken from the intent, then updated in place by the pickup-info response, the take-type
	// checkboxes and the date wheel, and sent as-is by confirmOrder.
	private JaCaseBean jaCase;
	private Dialog dialog;
	//本地支付
	protected PayOrder payOrder ;
	// Transport errors counted during one local-pay attempt sequence; doLocalPay reads it and
	// onActivityResult zeroes it.
	private int payFailures;

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.frag_jabox_get_layout, null);
		ViewUtils.inject(this, v);
		// Defaults to the pay path ("1") so confirmOrder has a tag to read even if fillData never
		// runs.
		tv_total_cost_hint.setTag("1");
		// Content stays hidden until either pickup-info handler calls setContentShown(true).
		setContentShown(false);
		return v;
	}

	@Override
	protected void initData() {
		// Null when the extra is missing; the request still starts, but the success handler only
		// copies fields when this is non-null.
		jaCase = (JaCaseBean) getActivity().getIntent().getSerializableExtra(
				"order");
		setActionBarDefault("提取", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		findJacaseInfo();
	}

	private void findJacaseInfo() {
		FindJABoxPickInfoRequest request = new FindJABoxPickInfoRequest(jaCase);
		request.start(context, new APIResponseHandler<FindJABoxPickInfoResponse>() {

			@Override
			public void handleResponse(FindJABoxPickInfoResponse response) {
				// The fragment may be detached by the time the response arrives, so all UI work is
				// skipped then.
				if (getActivity() == null) {
					return;
				}
				setContentShown(true);
				if (response.getStatus() == NetConfig.POST_OK) {
					JaCaseBean orderTemp = response.getJacase();
					// Copies nine fields onto the existing object rather than replacing it, so
					// fields the user sets here, such as take type and send time, are kept.
					if (jaCase != null) {
						jaCase.setBackStatus(orderTemp.getBackStatus());
						jaCase.setBackStatusMoney(orderTemp.getBackStatusMoney());
						jaCase.setDeposit(orderTemp.getDeposit());
						jaCase.setLogisticsFee(orderTemp.getLogisticsFee());
						jaCase.setMonth(orderTemp.getMonth());
						jaCase.setName(orderTemp.getName());
						jaCase.setOrderNo(orderTemp.getOrderNo());
						jaCase.setPrice(orderTemp.getPrice());
						jaCase.setStartTime(orderTemp.getStartTime());
						fillData();
					}
				} else {
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() == null) {
					return;
				}
				setContentShown(true);
				AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
			}
		});

	}

	protected void fillData() {
		if (jaCase != null) {
			tv_no.setText(AbStrUtil.parseEmpty(jaCase.getOrderNo()));
			tv_name.setText(AbStrUtil.parseEmpty(jaCase.getName()));
			tv_startTime.setText(AbStrUtil.parseEmpty(jaCase.getStartTime()));
			tv_month.setText(jaCase.getMonth() + "");
			// Only values 1, 2 and 3 highlight a label; any other value leaves all three in their
			// layout color.
			int backStatus = jaCase.getBackStatus();// 1：正常归还
													// 2：逾期归还 3：提前归还
			switch (backStatus) {
			case 1:
				tv_timeNormal.setTextColor(getResources().getColor(
						R.color.choice));
				break;
			case 2:
				tv_timeOut.setTextColor(getResources().getColor(R.color.choice));
				break;
			case 3:
				tv_timeAdvance.setTextColor(getResources().getColor(
						R.color.choice));
				break;
			}

			// A negative amount means the user owes money (tag "1"), and zero or above means a
			// refund (tag "2"). For example, -30 hides the cost hint, shows "总共支付" and sets
			// tv_cost to "30.0".
			double cost = jaCase.getBackStatusMoney();
			if (cost < 0) {
				tv_costHint.setVisibility(View.GONE);
				tv_total_cost_hint.setText("总共支付");
				tv_total_cost_hint.setTag("1");
			} else {
				tv_costHint.setVisibility(View.VISIBLE);
				tv_total_cost_hint.setText("总共退还");
				tv_total_cost_hint.setTag("2");
			}
			tv_cost.setText(Math.abs(cost) + "");
			// The three amounts are added numerically before the string concatenation, using the
			// signed value. For example, -30 + 100 + 20 gives "90.0".
			tv_total.setText(jaCase.getBackStatusMoney() + jaCase.getDeposit()
					+ jaCase.getLogisticsFee() + "");
		}
	}

	@OnClick({ R.id.bt_order_confirm,
			R.id.id_frag_wfbox_get_godoor_hint,
			R.id.id_frag_wfbox_get_request_time,
			R.id.tv_choice_date_confirm,
			R.id.tv_choice_date_cancle,
			R.id.id_frag_wfbox_get_godoor_cb,
			R.id.id_frag_wfbox_get_byself_cb })
	public void OnClick(View v) {
		if (v.getId() == R.id.bt_order_confirm) {
			// Take type 2 (delivery) needs a delivery time before the order can be submitted.
			if(jaCase.getTakeType() == 2 && jaCase.getSendTimeDate() == null){
				AbToastUtil.showCustomerToast(context, "请选择送达时间");
			}else{
				confirmOrder();
			}
		}else if (v.getId() == R.id.id_frag_wfbox_get_godoor_cb || v.getId() == R.id.id_frag_wfbox_get_byself_cb) {
			// 1 表示自取, 2 表示上门
			boolean goDoor = v.getId() == R.id.id_frag_wfbox_get_godoor_cb;
			cb_goDoor.setChecked(goDoor);
			cb_byself.setChecked(!goDoor);
			jaCase.setTakeType(goDoor ? 2 : 1);
		}else if (v.getId() == R.id.id_frag_wfbox_get_godoor_hint 
				|| v.getId() == R.id.id_frag_wfbox_get_request_time) {
			showDateWheel();
		}else if(v.getId() == R.id.tv_choice_date_confirm){
			// The returned date feeds both the displayed window text and jaCase, which the confirm
			// button checks.
			ChoiceDate currentChoiceDate = AbDialogUtil.showDate();
			StringBuffer sb = new StringBuffer();
			// Builds a one-hour window from the picked time, e.g. "2024-5-6\t14:30-15:30". The end
			// hour is the start hour plus one, and 23 ends at 0.
			sb.append(currentChoiceDate.getYear()).append("-").append(currentChoiceDate.getMonth()).append("-")
					.append(currentChoiceDate.getDay()).append("\t").append(currentChoiceDate.getHour())
					.append(":").append(currentChoiceDate.getMinute()).append("-")
					.append((Integer.parseInt(currentChoiceDate.getHour()) + 1) % 24).append(":")
					.append(currentChoiceDate.getMinute());
			tv_requestTime.setText(sb.toString());
			// The confirm button checks this value when take type is 2.
			jaCase.setSendTimeDate(currentChoiceDate);
			// This button exists only in the popup layout, so it can be clicked only after
			// showDateWheel has created myDatePop.
			myDatePop.getPopupWindow().dismiss();
		}else if(v.getId() == R.id.tv_choice_date_cancle){
			// Cancel closes the popup only when it is actually showing.
			if (myDatePop != null
					&& myDatePop.getPopupWindow() != null
					&& myDatePop.getPopupWindow().isShowing()) {
				myDatePop.getPopupWindow().dismiss();
			}
		}
	}

	private void confirmOrder() {
		if(jaCase != null){
			// The non-cancelable loading dialog blocks further taps until one of the two handlers
			// dismisses it.
			dialog = createLoadingDialog(context, "订单提交中,请稍候...");
			dialog.setCancelable(false);
			dialog.show();
			ConfirmJAboxGetOrderRequest request = new ConfirmJAboxGetOrderRequest(jaCase);
			request.start(context, new APIResponseHandler<ConfirmJAboxGetResponse>() {
				
				@Override
				public void handleResponse(ConfirmJAboxGetResponse response) {
					if (getActivity() == null) {
						return;
					}
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					if(response.getStatus() == NetConfig.POST_OK){
						// The tag was set by fillData from the sign of the back-status money, or
						// is still the "1" set in initView.
						if("1".equals(tv_total_cost_hint.getTag().toString())){//需要支付
							// Kept in a field because the payment result in onActivityResult and
							// doLocalPay use it, and it survives recreation through
							// onSaveInstanceState.
							payOrder = response.getOrder();
							if(payOrder == null){
								postErro();
							}else{
								Intent intent = new Intent(context,PaymentModeActivity.class);
								intent.putExtra("order", payOrder);
								// The result comes back to onActivityResult under
								// Constant.PAY_REQUEST.
								startActivityForResult(intent, Constant.PAY_REQUEST);
							}
						}else{//退还
							AbToastUtil.showCustomerToast(context, "退款已退到您的账户中，请注意查收...");
							getActivity().finish();
						}
					}else{
						postErro();
					}
				}

				@Override
				public void handleError(String errorCode, String errorMessage) {
					if (getActivity() == null) {
						return;
					}
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					postErro();
					
				}
			});
			
		}
	}
	// Choosing retry calls confirmOrder again with the same jaCase, which shows a fresh loading
	// dialog; cancel just closes the prompt.
	protected void postErro() {
		showWarningDialog2("", "提交订单失败,是否重试?", "确定",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						confirmOrder();
					}
				}, "取消", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
	}
	/***************************************选择送达时间*****************************************************/
	private void showDateWheel(){
		// Acts as a toggle: a showing popup is closed, otherwise a new wheel layout is inflated
		// and shown.
		if (myDatePop != null
				&& myDatePop.getPopupWindow() != null
				&& myDatePop.getPopupWindow().isShowing()) {
			myDatePop.getPopupWindow().dismiss();
		}else{
			dateChoicePop = View.inflate(context, R.layout.pop_choice_ymdhm_layout, null);
			myDatePop = AbDialogUtil.showDatePopWindow(context, dateChoicePop, getActivity().getWindow().getDecorView());
			// Injecting against the popup view binds its confirm and cancel buttons to OnClick,
			// since those ids are not in the fragment's own layout.
			ViewUtils.inject(this, dateChoicePop);
		}
	}
	/***************************************本地支付*****************************************************/
	/**
	 * 本地支付
	 */
	private void doLocalPay(){
		// A transport error retries once and the second error shows the failure dialog; the count
		// is reset in onActivityResult. A non-100 status goes straight to the dialog with no retry.
		AllLocalPayRequest request = new AllLocalPayRequest(payOrder,3);
		request.start(context, new APIResponseHandler<AllLocalPayResponse>() {

			@Override
			public void handleResponse(AllLocalPayResponse response) {
				if(getActivity() == null){
					return;
				}
				if(response.getStatus() == NetConfig.POST_OK){
					AbToastUtil.showCustomerToast(context, "付款成功");
					getActivity().finish();
				}else{
					payErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() == null){
					return;
				}
				// The pre-increment makes the first error bring the count to 1 and retry, and the
				// second bring it to 2 and show the dialog.
				if(++payFailures >= 2){
					payErro();
				}else{
					doLocalPay();
				}
			}
		});
	}
	// The dialog cannot be dismissed by back or outside taps. Its button opens the dialer with the
	// number in R.string.link_number, and any exception from starting the dialer is caught, so the
	// dialog simply closes.
	protected void payErro() {
		showErroDialog("提示","支付异常,请联系客服...", "确定",new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				try {
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL,  
			                Uri.parse("tel:"+context.getResources().getString(R.string.link_number)));  
			        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        startActivity(phoneIntent);
				} catch (Exception e) {
					
				}
			}
		}).setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order handed to the payment screen is kept across a recreation, so its result
		// still finds it.
		if (savedInstanceState != null) {
			payOrder = (PayOrder) savedInstanceState.getSerializable("payOrder");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores payOrder even when it is null, which the restore in onCreate reads back as null.
		outState.putSerializable("payOrder", payOrder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(getActivity() == null){
			return ;
		}
		switch (requestCode) {
		case Constant.PAY_REQUEST:
			// Only Constant.PAY_RESULT proceeds to local payment; any other result code leaves the
			// order untouched.
			if(resultCode == Constant.PAY_RESULT){
				// A non-empty "type" extra overrides the pay type on payOrder before it is
				// reported.
				if(data != null && !TextUtils.isEmpty(data.getStringExtra("type"))){
					payOrder.setPayType(data.getStringExtra("type"));
				}
				// Zeroing the counter here gives each payment result its own single retry in
				// doLocalPay.
				payFailures = 0;
				doLocalPay();
			}
			break;
		}
	}
}
