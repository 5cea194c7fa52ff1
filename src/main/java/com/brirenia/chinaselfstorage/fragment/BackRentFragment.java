/*
 * Runs the storage move-out screen. It reads the Storage passed in the intent under "order", shows
 * its details, then fetches the move-out figures with FindCaseInfoRequest and renders them.
 * Confirming sends those figures in ConfirmBackRentOrderRequest. The tag on tv_total_cost_hint,
 * set from the sign of the total, decides whether the returned PayOrder goes to
 * PaymentModeActivity or the screen closes as a refund. When payment mode returns PAY_RESULT,
 * doLocalPay submits the payment, retrying once after a network error before offering to dial the
 * service number.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmBackRentOrderRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConvertAndReletPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindCaseInfoRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmBackRentOrderResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertAndReletPayResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindCaseInfoResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.global.Constant;

public class BackRentFragment extends BaseFragment {

	@ViewInject(R.id.detail_number)
	private TextView tv_number;
	// 店铺名称
	@ViewInject(R.id.shop_name)
	private TextView shop_name;
	// 仓位大小
	@ViewInject(R.id.size)
	private TextView size;
	// 开始日期
	@ViewInject(R.id.start_time)
	private TextView start_time;
	// 结束日期
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.tv_normal)
	private TextView tv_normal;
	@ViewInject(R.id.tv_time_out)
	private TextView tv_time_out;
	@ViewInject(R.id.tv_advance)
	private TextView tv_advance;
	@ViewInject(R.id.tv_relet_cost)
	private TextView tv_relet_cost;
	@ViewInject(R.id.tv_relet_deposit)
	private TextView tv_relet_deposit;
	@ViewInject(R.id.id_frag_wfbox_get_costhint)
	private TextView id_frag_wfbox_get_costhint;
	// 总共支付/退款
	@ViewInject(R.id.tv_total_cost_hint)
	private TextView tv_total_cost_hint;
	@ViewInject(R.id.id_total_money)
	private TextView id_total_money;

	private Storage currStorage;
	private Dialog dialog;
	private PayOrder payOrder;
	/**
	 * Counts handleError callbacks in the current doLocalPay run. onActivityResult resets it, so
	 * each payment gets one retry.
	 */
	private int payFailures;
	
	@Override
	protected void initData() {
		// Null when the intent has no Serializable "order". fillData then shows an error toast,
		// findCaseInfo returns early and the confirm button does nothing.
		currStorage = (Storage) getActivity().getIntent().getSerializableExtra("order");
		fillData();
		setActionBarDefault("退仓", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		findCaseInfo();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		/** 1. 初始化布局 */
		View view = inflater.inflate(R.layout.frag_back_rent_layout, null);
		ViewUtils.inject(this, view);
		// Defaults to "1" (pay) until fillBackRentCost sets it from the server total. If that
		// reply never arrives, confirming takes the payment branch.
		tv_total_cost_hint.setTag("1");
		setContentShown(true);
		return view;
	}

	@OnClick(R.id.bt_order_confirm)
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order_confirm:
			// confirmOrder sends whatever move-out figures currStorage holds. Until findCaseInfo
			// replies, these are the values the intent's Storage came with.
			if (currStorage != null && id_total_money != null) {
				confirmOrder();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取仓位信息
	 */
	private void findCaseInfo(){
		if (currStorage == null) {
			return;
		}
		FindCaseInfoRequest request = new FindCaseInfoRequest(currStorage.getStorageOrderId());
		request.start(context, new APIResponseHandler<FindCaseInfoResponse>() {

			@Override
			public void handleResponse(FindCaseInfoResponse response) {
				// getActivity() is null once the fragment is detached, so every callback checks it
				// before touching views or context.
				if (getActivity() != null) {
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						Storage storage = response.getStorage();
						if (storage != null) {
							// Only the four move-out fields are copied, so the ids from the intent
							// that confirmOrder sends are kept.
							currStorage.setBackStatus(storage.getBackStatus());
							currStorage.setBackStatusMoney(storage.getBackStatusMoney());
							currStorage.setDeposit(storage.getDeposit());
							currStorage.setTotalPrice(storage.getTotalPrice());
							fillBackRentCost();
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

	private void confirmOrder() {
		if (currStorage != null) {
			dialog = createLoadingDialog(context, "退仓中,请稍候...");
			// Not cancelable, so the user cannot dismiss it and tap confirm again while the
			// request is pending.
			dialog.setCancelable(false);
			dialog.show();
			ConfirmBackRentOrderRequest request = new ConfirmBackRentOrderRequest(currStorage.getStorageId(), currStorage.getStorageOrderId(), currStorage.getStorageOrderDetailId(), currStorage.getBackStatus(), currStorage.getBackStatusMoney(), currStorage.getDeposit(),currStorage.getTotalPrice());
			request.start(context, new APIResponseHandler<ConfirmBackRentOrderResponse>() {

				@Override
				public void handleResponse(ConfirmBackRentOrderResponse response) {
					if (getActivity() != null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (response.getStatus() == NetConfig.POST_OK) {
							// Tag "1" means the customer owes money, either because the total is
							// below 0 or because it is not loaded yet. Tag "2" means a refund, so
							// no payment screen opens. In the pay branch, a response with no order
							// leaves the screen as it is.
							if("1".equals(tv_total_cost_hint.getTag().toString())){
								// payOrder is kept for onActivityResult and doLocalPay, which both
								// use it after the payment screen returns.
								if ((payOrder = response.getOrder()) != null) {
									Intent intent = new Intent(context, PaymentModeActivity.class);
									intent.putExtra("order", response.getOrder());
									startActivityForResult(intent, Constant.PAY_REQUEST);
								}
								
							}else{
								AbToastUtil.showCustomerToast(context, "退款已退到您的账户中，请注意查收...");
								getActivity().finish();								
							}
						} else {
							confirmErro();
						}
					}
				}

				@Override
				public void handleError(String errorCode, String errorMessage) {
					if (getActivity() != null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						confirmErro();
					}
				}
			});
		}
	}

	/**
	 * Retrying calls confirmOrder again, which sends the same figures behind a new loading dialog.
	 */
	private void confirmErro() {
		showErroDialog("提示", "订单提交失败,是否重试？", "确定",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						confirmOrder();
					}
				}).setCancelText("取消").setCancelClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				});
	}
	
	private void fillData() {
		if (currStorage == null) {
			AbToastUtil.showCustomerToast(context, "仓位信息错误");
		} else {
			// Concatenating "" turns each value into a string before AbStrUtil.parseEmpty; a null
			// object becomes "null".
			tv_number.setText(AbStrUtil.parseEmpty(currStorage.getStorageOrderId()+""));
			shop_name.setText(AbStrUtil.parseEmpty(currStorage.getName()+""));
			start_time.setText(AbStrUtil.parseEmpty(currStorage.getRentStartDate()+""));
			end_time.setText(AbStrUtil.parseEmpty(currStorage.getRentEndDate()+""));
			size.setText(AbStrUtil.parseEmpty(currStorage.getSize()+""));
		}
	}
	
	private void fillBackRentCost(){
		if (currStorage != null) {
			// backStatus 1, 2 and 3 highlight tv_normal, tv_time_out and tv_advance; any other
			// value highlights none of them.
			int tag = currStorage.getBackStatus();
			if(tag == 1){
				tv_normal.setTextColor(getResources().getColor(R.color.choice));
			}else if(tag == 2){
				tv_time_out.setTextColor(getResources().getColor(R.color.choice));
			}else if(tag == 3){
				tv_advance.setTextColor(getResources().getColor(R.color.choice));
			}
			// The amount is shown unsigned, and its sign only toggles the cost hint. For example,
			// -30.0 shows 30.0 with the hint visible, while 30.0 shows 30.0 with it hidden.
			double money = currStorage.getBackStatusMoney();
			if(money >= 0){
				id_frag_wfbox_get_costhint.setVisibility(View.GONE);
			}else{
				id_frag_wfbox_get_costhint.setVisibility(View.VISIBLE);
			}
			tv_relet_cost.setText(Math.abs(money)+"");
			tv_relet_deposit.setText(AbStrUtil.parseEmpty(currStorage.getDeposit()+""));
			// A negative total means the customer pays: -120.5 shows "总共支付" and 120.5 with tag
			// "1". A total of 0 or more counts as a refund and gets tag "2".
			double totalPrice = currStorage.getTotalPrice();
			if(totalPrice < 0){
				tv_total_cost_hint.setText("总共支付");
				tv_total_cost_hint.setTag("1");
			}else{
				tv_total_cost_hint.setText("总共退还");	
				tv_total_cost_hint.setTag("2");
			}
			id_total_money.setText(AbStrUtil.parseEmpty(Math.abs(totalPrice)+""));
		}
	}

	// 付款: 支付方式选好后同转仓一样调用本地支付
	private void doLocalPay() {
		// Relies on payOrder, which confirmOrder set before it opened the payment screen.
		ConvertAndReletPayRequest request = new ConvertAndReletPayRequest(payOrder);
		request.start(context, new APIResponseHandler<ConvertAndReletPayResponse>() {
			@Override
			public void handleResponse(ConvertAndReletPayResponse response) {
				if (getActivity() == null)
					return;
				if (response.getStatus() == NetConfig.POST_OK) {
					AbToastUtil.showCustomerToast(context, "付款成功");
					// Hands PAY_RESULT back to whatever started this activity before closing.
					getActivity().setResult(Constant.PAY_RESULT);
					getActivity().finish();
				} else {
					payErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() == null)
					return;
				// Only network errors count here. The first one retries at once, and the second,
				// when payFailures reaches 2, shows payErro. A reply with a non-OK status shows
				// payErro straight away.
				if (++payFailures >= 2) {
					payErro();
				} else {
					doLocalPay();
				}
			}
		});
	}

	protected void payErro() {
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// An exception from starting the dialer is caught and ignored, and the dialog
				// stays closed.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getActivity() == null)
			return;
		// Any other result, such as backing out of payment mode, leaves the order unpaid and this
		// screen open.
		if (requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT) {
			// The pay type chosen in PaymentModeActivity replaces the one in payOrder only when it
			// is non-empty.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("type"))) {
				payOrder.setPayType(data.getStringExtra("type"));
			}
			// Resetting the counter gives this payment its own single retry.
			payFailures = 0;
			doLocalPay();
		}
	}

}
