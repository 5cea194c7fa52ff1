/*
 * Shows an order passed in the host activity's intent, submits it to the server when the confirm
 * button is pressed, and hands the returned payment order to a payment screen. initData reads the
 * user and the order, then fillData fills the views. confirmOrder posts the order and, on success,
 * starts PaymentModeActivity for a result. When that result reports success, onActivityResult
 * records the pay type and calls doLocalPay, which reports the payment and retries once on a
 * network error before showing a dial-support dialog. payOrder links the submit response, the
 * saved instance state and the payment report.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;
import ab.util.model.ChoiceDate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoiceWfBoxActivity;
import com.brirenia.chinaselfstorage.activity.FillInfo_WfBoxActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.wfbox.ConfirmWfboxOrderRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.WfBoxLocalPayRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.wfbox.ConfirmWfboxOrderResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.WfBoxLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.bean.WfBoxCountBean;
import com.brirenia.chinaselfstorage.bean.WfBoxOrder;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.util.AppManager;

/**
 * 封帐标柜下单下单确认
 */
public class WfBoxOrderConfirmFragment extends BaseFragment {

	@ViewInject(value = R.id.id_frag_wfbox_confirm_linkman)
	TextView tv_linkMan;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_linkphone)
	TextView tv_linkPhone;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_area)
	TextView tv_area;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_adddetails)
	TextView tv_addDetails;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_count)
	TextView tv_count;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_savetime)
	TextView tv_saveTime;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_shopname)
	TextView tv_shopName;

	@ViewInject(value = R.id.id_frag_wfbox_confirm_ticket)
	TextView tv_couponFee;

	@ViewInject(value = R.id.id_frag_wfbox_confirm_picktime)
	TextView tv_pickTime;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_othertime)
	TextView tv_otherTime;

	@ViewInject(value = R.id.id_frag_wfbox_confirm_deposit)
	TextView tv_desposit;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_payaccount)
	TextView tv_account;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_managerfee)
	TextView tv_manageFee;
	@ViewInject(value = R.id.id_frag_wfbox_confirm_twiceFee)
	TextView tv_twiceFee; // 上门 && 到店 费用

	@ViewInject(value = R.id.id_frag_wfbox_confirm_totalaccount)
	TextView tv_totalAccount;

	@ViewInject(value = R.id.id_frag_wfbox_confirm_othertime_hint)
	private View ll_othertime_hint;

	/**
	 * Order read from the intent extra "orderinfo" in initData; fillData does nothing when it is
	 * null, and confirmOrder sends it as is.
	 */
	private WfBoxOrder orderInfo;

	/**
	 * Loading dialog shown while the order is submitted; each callback dismisses it only if it is
	 * still showing.
	 */
	private Dialog dialog;

	private User currUser;

	/**
	 * Payment order returned by the submit call; it is set before the payment screen starts, saved
	 * in onSaveInstanceState and restored in onCreate, and then sent by doLocalPay.
	 */
	protected PayOrder payOrder;

	/**
	 * Number of network errors while reporting the payment; it is reset to 0 before each report,
	 * so one error retries and a second shows the error dialog.
	 */
	private int payFailures;

	@Override
	protected void initData() {

		// 获取当前用户
		currUser = UserDao.getUser(context);

		// 获取传递过来的数据
		orderInfo = (WfBoxOrder) getActivity().getIntent().getSerializableExtra("orderinfo");

		setActionBarDefault("确认订单", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);

		// fillData must run after orderInfo is read, since it renders from that field.
		fillData();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_wfbox_confirm_order_layout, null);
		// Binds the @ViewInject fields and the @OnClick handler to this view; without it those
		// fields stay null and fillData fails.
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}

	/**
	 * 获取数据
	 */
	private void fillData() {
		if (orderInfo != null) {
			Address address = orderInfo.getAddress();
			if (address != null) {
				tv_linkMan.setText(AbStrUtil.parseEmpty(address.getContact()));
				tv_linkPhone.setText(AbStrUtil.parseEmpty(address.getMobile()));
				tv_addDetails.setText(AbStrUtil.parseEmpty(address.getDetailAddress()));
				// Area is city and district joined by a dash, e.g. city "A" and district "B" give
				// "A-B".
				tv_area.setText(AbStrUtil.parseEmpty(address.getCity()) + "-" + AbStrUtil.parseEmpty(address.getDistrict()));
			}

			ChoiceDate pickTime = orderInfo.getPickTime();

			if (pickTime != null) {
				StringBuffer sb = new StringBuffer();
				// Builds year.month.day hour:minute without zero padding, e.g. month 3, day 5,
				// hour 9, minute 0 give "….3.5 9:0".
				sb.append(pickTime.getYear()).append(".").append(pickTime.getMonth()).append(".").append(pickTime.getDay()).append(" ").append(pickTime.getHour()).append(":").append(pickTime.getMinute());
				tv_pickTime.setText(AbStrUtil.parseEmpty(sb.toString()));
			}

			ChoiceDate otherTime = orderInfo.getOtherTakeTime();

			// Take type "1" shows the other take time row; otherTime is read without a null check,
			// so such an order must carry it.
			if ("1".equals(orderInfo.getTakeType())) {
				ll_othertime_hint.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
				sb.append(otherTime.getYear()).append(".").append(otherTime.getMonth()).append(".").append(otherTime.getDay()).append(" ").append(otherTime.getHour()).append(":").append(otherTime.getMinute());
				tv_otherTime.setText(AbStrUtil.parseEmpty(sb.toString()));
			} else {
				ll_othertime_hint.setVisibility(View.GONE);
			}

			// getWfBox and getChoiceShop are dereferenced without null checks, so a non-null order
			// must carry both.
			tv_count.setText("" + orderInfo.getWfBox().getCount());
			tv_saveTime.setText("" + orderInfo.getSaveTime());
			tv_shopName.setText("" + orderInfo.getChoiceShop().getName());

			WfBoxCountBean wfBoxCountBean = orderInfo.getWfBoxCountBean();
			if (wfBoxCountBean != null) {
				tv_desposit.setText("" + wfBoxCountBean.getDeposit());
				tv_account.setText("" + wfBoxCountBean.getPayAccount());
				tv_manageFee.setText("" + wfBoxCountBean.getManageFee());
				// Take type "0" shows the twice fee as "0.00"; any other type shows
				// getTwiceLogisticsFee.
				if ("0".equals(orderInfo.getTakeType())) {
					tv_twiceFee.setText("0.00");
				} else {
					tv_twiceFee.setText("" + wfBoxCountBean.getTwiceLogisticsFee());
				}
				tv_couponFee.setText("" + wfBoxCountBean.getCouponFee());
				tv_totalAccount.setText("" + wfBoxCountBean.getTotalPrice());
			}

		}

	}

	/**
	 * view click
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_order_confirm)
	public void OnClick(View v) {
		// Only the confirm button is bound through @OnClick; any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.bt_order_confirm:
			confirmOrder();
			break;
		default:
			break;

		}
	}

	/**
	 * 确认订单 提交订单
	 */
	private void confirmOrder() {
		// A non-cancelable loading dialog keeps the user from backing out or resubmitting while
		// the request runs.
		dialog = createLoadingDialog(context, "提交订单中,请稍后...");
		dialog.setCancelable(false);
		dialog.show();

		// currUser comes from UserDao in initData; the request carries the whole order plus that
		// user's id.
		ConfirmWfboxOrderRequest request = new ConfirmWfboxOrderRequest(orderInfo, currUser.getId());
		request.start(context, new APIResponseHandler<ConfirmWfboxOrderResponse>() {

			@Override
			public void handleResponse(ConfirmWfboxOrderResponse response) {
				// A null activity means the fragment was detached while the request ran, so the
				// callback touches no views.
				if (getActivity() != null) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Success needs both POST_OK and a non-null order; either failure offers the
					// retry dialog.
					if (response.getStatus() == NetConfig.POST_OK) {
						payOrder = response.getOrder();
						if (payOrder == null) {
							postErro();
						} else {
							Intent intent = new Intent(context, PaymentModeActivity.class);
							intent.putExtra("order", payOrder);
							// Starting from the fragment routes the outcome back to this
							// fragment's onActivityResult under Constant.PAY_REQUEST.
							startActivityForResult(intent, Constant.PAY_REQUEST);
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

	protected void postErro() {
		// Confirm re-runs confirmOrder, which shows a new loading dialog and resubmits the same
		// order; cancel only closes the dialog.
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
	 * Reports the finished payment for payOrder; on POST_OK it closes the earlier order-flow
	 * activities and then this one.
	 */
	private void doLocalPay() {
		WfBoxLocalPayRequest request = new WfBoxLocalPayRequest(payOrder);
		request.start(context, new APIResponseHandler<WfBoxLocalPayResponse>() {

			@Override
			public void handleResponse(WfBoxLocalPayResponse response) {
				if (getActivity() != null) {
					if (response.getStatus() == NetConfig.POST_OK) {
						try {
							// The try keeps whatever these calls throw from stopping the finally
							// block, which always finishes the host activity.
							AppManager.getAppManager().finishActivity(ChoiceWfBoxActivity.class);
							AppManager.getAppManager().finishActivity(FillInfo_WfBoxActivity.class);
						} catch (Exception e) {
						} finally {
							getActivity().finish();
						}
					} else {
						// A non-OK status shows the error dialog at once, without the retry used
						// for network errors.
						payErro();
					}
				}

			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					// First error: payFailures becomes 1, below 2, so doLocalPay runs again;
					// second error: it reaches 2 and payErro shows.
					payFailures++;
					if (payFailures >= 2) {
						payErro();
					} else {
						doLocalPay();
					}
				}
			}
		});
	}

	protected void payErro() {
		// A non-cancelable error dialog whose button opens the dialer with the support number from
		// R.string.link_number; ACTION_DIAL fills in the number without placing the call.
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
		// payOrder is written even when null, so onCreate may restore null.
		outState.putSerializable("payOrder", payOrder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result can arrive after the fragment is detached; nothing is done then.
		if (getActivity() == null) {
			return;
		}
		switch (requestCode) {
		case Constant.PAY_REQUEST:
			switch (resultCode) {
			case Constant.PAY_RESULT: // 支付成功
				// The payment screen may return the chosen pay type under "type"; when that extra
				// is missing or empty, payOrder keeps its current pay type.
				if (data != null && !TextUtils.isEmpty(data.getStringExtra("type"))) {
					payOrder.setPayType(data.getStringExtra("type"));
				}
				// Resetting the counter gives each payment report one retry on a network error.
				payFailures = 0;
				doLocalPay();
				break;
			// Result code 300 and any other code are ignored, so nothing is reported to the
			// server.
			case 300:
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
