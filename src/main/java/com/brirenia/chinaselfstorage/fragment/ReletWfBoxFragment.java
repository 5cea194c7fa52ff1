/*
 * Runs the rent-extension screen for a WfBox order and its payment. initData takes the WfBox
 * passed in the activity intent as "order", and findWfboxInfo copies fresh server details into
 * that same object before showing them. The months field writes its count into currWfbox. The
 * confirm button sends currWfbox and receives a PayOrder, which is handed to PaymentModeActivity.
 * When that screen returns PAY_RESULT, onActivityResult starts doLocalPay, and the screen closes
 * if payment succeeds. A failed submission offers a retry dialog; a failed payment offers to dial
 * a support number.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.order.AllLocalPayRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.FindWfBoxReletInfoRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.ReletWfBoxOrderConfirmRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.order.AllLocalPayResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindWfBoxReletInfoResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.ReletWfboxOrderConfirmResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.WfBox;
import com.brirenia.chinaselfstorage.global.Constant;

/**
 * 自提柜续租
 */
public class ReletWfBoxFragment extends BaseFragment {

	/**
	 * 自提柜订单编号
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_no)
	private TextView tv_no;
	/**
	 * 自提柜订单名称
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_name)
	private TextView tv_name;
	/**
	 * 自提柜订单租用地址
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_storeadd)
	private TextView tv_storeAdd;
	/**
	 * 自提柜订单租用起始时间
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_starttime)
	private TextView tv_startTime;
	/**
	 * 自提柜订单租用月份
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_month)
	private TextView tv_month;
	/**
	 * 自提柜订单续租月份编辑
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_reletMonth)
	private EditText et_reletMonth;
	/**
	 * 自提柜订单续费费用,（续租月份*月租金)
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_cost)
	private TextView tv_cost;
	/**
	 * 自提柜订单总计（费用总计)
	 */
	@ViewInject(R.id.id_frag_wfbox_relet_total)
	private TextView tv_total;
	/**
	 * 当前自提柜订单
	 */
	private WfBox currWfbox;
	/**
	 * 加载提示框
	 */
	private Dialog dialog;
	/**
	 * 续租的订单
	 */
	protected PayOrder payOrder;
	/**
	 * 支付失败的重试次数
	 */
	private int payFailures;

	@Override
	protected void initData() {
		// currWfbox is shared by the info request, the text watcher and the confirm step, and none
		// of them checks it for null before use.
		currWfbox = (WfBox) getActivity().getIntent().getSerializableExtra("order");
		setActionBarDefault("延期", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		}, null, null);
		findWfboxInfo();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.frag_wfbox_relet_layout, null);
		ViewUtils.inject(this, v);
		// Content stays hidden until a callback in findWfboxInfo calls setContentShown(true), on
		// success or error.
		setContentShown(false);
		et_reletMonth.addTextChangedListener(new TextWatcher() {

			// Runs on every edit; an empty field, or anything but one to nine digits, counts as 0
			// months. Cost and total show the same value, e.g. 3 months at price 99.5 gives 298.5.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int month;
				// Limiting to nine digits keeps parseInt from overflowing: 999999999 fits in an
				// int (max 2147483647), while a tenth digit could exceed it.
				if (TextUtils.isEmpty(String.valueOf(s)) || !String.valueOf(s).matches("\\d{1,9}")) {
					month = 0;
				} else {
					month = Integer.parseInt(String.valueOf(s));
				}
				// The confirm step reads this stored postMonth and never rereads the field text.
				currWfbox.setPostMonth(month);
				tv_cost.setText(AbMathUtil.round(month * currWfbox.getPrice(), 2) + "");
				tv_total.setText(AbMathUtil.round(month * currWfbox.getPrice(), 2) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return v;
	}

	/**
	 * 
	 * @Description:加载自提柜信息
	 */
	private void findWfboxInfo() {
		FindWfBoxReletInfoRequest request = new FindWfBoxReletInfoRequest(currWfbox);
		request.start(context, new APIResponseHandler<FindWfBoxReletInfoResponse>() {

			@Override
			public void handleResponse(FindWfBoxReletInfoResponse response) {
				// A response can arrive after the fragment is detached; then getActivity() is null
				// and the views are left alone.
				if (getActivity() != null) {
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						WfBox wfBox = response.getWfBox();
						// An OK status with no WfBox leaves the labels as they were and shows no
						// message.
						if (wfBox != null) {
							// Only these five fields are overwritten; the rent start date shown by
							// fillData still comes from the intent's object.
							currWfbox.setAddress(wfBox.getAddress());
							currWfbox.setMonth(wfBox.getMonth());
							currWfbox.setName(wfBox.getName());
							currWfbox.setPrice(wfBox.getPrice());
							currWfbox.setOrderNo(wfBox.getOrderNo());
							fillData();
						}
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
				}
			}
		});
	}

	/**
	 * 
	 * @Description:填充自提柜基本数据
	 */
	protected void fillData() {
		if (currWfbox != null) {
			tv_no.setText(AbStrUtil.parseEmpty(currWfbox.getOrderNo()));
			tv_name.setText(AbStrUtil.parseEmpty(currWfbox.getName()));
			tv_storeAdd.setText(AbStrUtil.parseEmpty(currWfbox.getAddress()));
			tv_startTime.setText(AbStrUtil.parseEmpty(currWfbox.getRentStartDate()));
			tv_month.setText(currWfbox.getMonth() + "");
		}
	}

	@OnClick(R.id.bt_order_confirm)
	public void OnClick(View v) {
		if (v.getId() == R.id.bt_order_confirm) {
			if (currWfbox != null) {
				// The total is rounded to two places before the zero check, e.g. 4 months at 12.5
				// stores 50.0; with 0 months it stores 0 and submission stops.
				currWfbox.setTotalCost(AbMathUtil.round(currWfbox.getPostMonth() * currWfbox.getPrice(), 2).doubleValue());
				if (currWfbox.getPostMonth() == 0) {
					AbToastUtil.showCustomerToast(context, "请填写延期时间");
					return;
				} else {
					confirmOrder();
				}
			} else {
				AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
			}
		}
	}

	/**
	 * 
	 * @Description:提交订单
	 */
	private void confirmOrder() {
		// Closing an earlier dialog keeps a retry from postErro from stacking a second loading
		// dialog. Making the dialog non-cancelable keeps it up until a callback dismisses it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = createLoadingDialog(context, "订单提交中,请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		ReletWfBoxOrderConfirmRequest request = new ReletWfBoxOrderConfirmRequest(currWfbox);
		request.start(context, new APIResponseHandler<ReletWfboxOrderConfirmResponse>() {

			@Override
			public void handleResponse(ReletWfboxOrderConfirmResponse response) {
				if (getActivity() != null) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// An OK status without an order is treated like any other failure and offers
					// the same retry.
					if (response.getStatus() == NetConfig.POST_OK) {
						payOrder = response.getOrder();
						if (payOrder == null) {
							postErro();
						} else {
							Intent i = new Intent(context, PaymentModeActivity.class);
							i.putExtra("order", payOrder);
							// The payment screen's answer comes back through onActivityResult
							// under Constant.PAY_REQUEST.
							startActivityForResult(i, Constant.PAY_REQUEST);
						}
					} else {
						postErro();
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					postErro();
				}
			}
		});
	}

	/**
	 * 
	 * @Description:提交异常
	 */
	protected void postErro() {
		// Confirming resends the same currWfbox, with its current postMonth and totalCost;
		// cancelling just closes the dialog.
		showWarningDialog2("", "提交订单失败,是否重试?", "确定", new SweetAlertDialog.OnSweetClickListener() {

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

	/**
	 * 
	 * @Description:自提柜支付
	 */
	private void doLocalPay() {
		// Sends payOrder as returned by confirmOrder or restored in onCreate, carrying any payType
		// set in onActivityResult.
		AllLocalPayRequest request = new AllLocalPayRequest(payOrder, 1);
		request.start(context, new APIResponseHandler<AllLocalPayResponse>() {

			@Override
			public void handleResponse(AllLocalPayResponse response) {
				if (getActivity() != null) {
					if (response.getStatus() == NetConfig.POST_OK) {
						AbToastUtil.showCustomerToast(context, "付款成功");
						getActivity().finish();
					} else {
						payErro();
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					// payFailures counts network errors for one payment: the first error retries once and
					// the second shows payErro. A non-100 status goes to payErro at once, with no
					// retry.
					if (++payFailures >= 2) {
						payErro();
					} else {
						doLocalPay();
					}
				}
			}
		});
	}

	/**
	 * 
	 * @Description:支付异常
	 */
	protected void payErro() {
		// The dialog cannot be cancelled, so the user must press 确定, which also opens the dialer
		// with the link_number string filled in. ACTION_DIAL does not place the call, and any
		// failure to start the dialer is swallowed.
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();

				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getResources().getString(R.string.link_number)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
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
		// Saving here pairs with the restore in onCreate.
		outState.putSerializable("payOrder", payOrder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getActivity() == null) {
			return;
		}
		// Any other request or result code, such as backing out of the payment screen, leaves the
		// order unpaid with no message.
		if (requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT) {
			if (data != null) {
				if (!TextUtils.isEmpty(data.getStringExtra("type"))) {
					// payType is replaced only when the payment screen returned a non-empty
					// "type"; otherwise the order keeps its own.
					payOrder.setPayType(data.getStringExtra("type"));
				}
			}
			// Resetting the counter gives each return from the payment screen its own automatic
			// retry.
			payFailures = 0;
			doLocalPay();
		}
	}
}
