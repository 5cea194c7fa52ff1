/*
 * Runs the pickup screen for a stored box order. It takes the order from the hosting activity's
 * intent, fetches pickup details from the server and fills the views with fees and totals. The
 * user picks self pickup or door delivery, and door delivery needs a chosen time, then confirms.
 * The confirm response either sends a payment order to the payment screen or reports a refund and
 * closes. When the payment screen returns its result, a local payment request follows, and one
 * request error is retried automatically. currWfbox is the shared state: the fetch, the choice
 * clicks and the date picker all change it, and the confirm request sends it.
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
import com.brirenia.chinaselfstorage.api.request.order.AllLocalPayRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.ConfirmWfboxGetOrderRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.FindWfBoxPickInfoRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.order.AllLocalPayResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.ConfirmWfboxGetResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindWfBoxPickInfoResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.WfBox;
import com.brirenia.chinaselfstorage.global.Constant;

public class WfBoxGetFragment extends BaseFragment {

	@ViewInject(R.id.id_frag_wfbox_get_orderno)
	private TextView tv_no;// 订单号
	@ViewInject(R.id.id_frag_wfbox_get_name)
	private TextView tv_name;// 仓库名称
	@ViewInject(R.id.id_frag_wfbox_get_adddetails)
	private TextView tv_storeAdd;// 仓库详细地址
	@ViewInject(R.id.id_frag_wfbox_get_starttime)
	private TextView tv_startTime;// 起租时间
	@ViewInject(R.id.id_frag_wfbox_get_month)
	private TextView tv_month;// 租用月数
	@ViewInject(R.id.id_frag_wfbox_get_timenormal)
	private TextView tv_timeNormal;// 订单按时归还
	@ViewInject(R.id.id_frag_wfbox_get_timeout)
	private TextView tv_timeOut;// 订单超期
	@ViewInject(R.id.id_frag_wfbox_get_timeadvance)
	private TextView tv_timeAdvance;// 订单需要提前归还
	@ViewInject(R.id.id_frag_wfbox_get_deposit)
	private TextView tv_deposit;// 该订单已缴纳的押金
	@ViewInject(R.id.id_frag_wfbox_get_logisticsFee)
	private TextView tv_logisticsFee;// 物流费用
	@ViewInject(R.id.id_frag_wfbox_get_cost)
	private TextView tv_cost;// 应付金额/应退金额
	@ViewInject(R.id.id_frag_wfbox_get_costhint)
	private TextView tv_costHint;// 超期算作一个月
	@ViewInject(R.id.id_frag_wfbox_get_total)
	private TextView tv_total;// 订单总费用
	@ViewInject(R.id.tv_total_cost_hint)
	private TextView tv_total_cost_hint;// 总成本的提示文本
	
	@ViewInject(R.id.id_frag_wfbox_get_request_time)
	private TextView tv_requestTime;// 请求提取时间

	@ViewInject(R.id.id_frag_wfbox_get_byself_cb)
	private CheckBox cb_byself;// 自取
	@ViewInject(R.id.id_frag_wfbox_get_godoor_cb)
	private CheckBox cb_goDoor;// 上门
	@ViewInject(R.id.id_frag_wfbox_get_godoor_hint)
	private View v_goDoorHint;// 上门提示语

	/**
	 * Loading dialog for the confirm request. Both confirm callbacks dismiss it if it is still
	 * showing.
	 */
	private Dialog dialog;
	/**
	 * OnClick and confirmOrder read this object directly, so it must be set from the intent before
	 * any click.
	 */
	private WfBox currWfbox;// 当前订单

	private View dateChoicePop;// 选择时间弹出层
	/**
	 * Stays null until showDateWheel first runs. The date confirm and cancel branches use it.
	 */
	private AbDialogUtil.MyPop myDatePop;// 时间选择弹出层

	/**
	 * Set from the confirm response and kept across recreation. onActivityResult may update its
	 * pay type before doLocalPay sends it.
	 */
	protected PayOrder payOrder;// 待支付订单
	/**
	 * Count of failed local payment requests. onActivityResult resets it to 0 before each payment
	 * attempt.
	 */
	private int payFailures;

	@Override
	protected void initData() {
		// The fetch below copies server fields into this same instance instead of replacing it, so
		// the take type and send time set later stay on one object.
		currWfbox = (WfBox) getActivity().getIntent()
				.getSerializableExtra("order");

		setActionBarDefault("提取", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);

		findWfboxInfo();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_wfbox_get_layout, null);

		ViewUtils.inject(this, view);

		// Until fillData runs, the tag defaults to "1", the pay path. A confirm made before the
		// fetch returns is therefore treated as a payment.
		tv_total_cost_hint.setTag("1");

		// Content stays hidden until a fetch callback shows it, on success or on error.
		setContentShown(false);

		return view;
	}

	/**
	 * 获取订单详情
	 */
	private void findWfboxInfo() {
		FindWfBoxPickInfoRequest request = new FindWfBoxPickInfoRequest(
				currWfbox);

		request.start(context, new APIResponseHandler<FindWfBoxPickInfoResponse>() {

					@Override
					public void handleResponse(
							FindWfBoxPickInfoResponse response) {
						// The callback can arrive after the fragment has left its activity. UI
						// work is skipped then.
						if (getActivity() != null) {
							setContentShown(true);

							if (response.getStatus() == NetConfig.POST_OK) {
								WfBox wfBox = response.getWfBox();

								// Only these fields are copied. takeType and sendTimeDate on
								// currWfbox keep their current values.
								if (wfBox != null) {
									currWfbox.setAddress(wfBox.getAddress());
									currWfbox.setBackStatus(wfBox
											.getBackStatus());
									currWfbox.setBackStatusMoney(wfBox
											.getBackStatusMoney());
									currWfbox.setDeposit(wfBox.getDeposit());
									currWfbox.setLogisticsFee(wfBox
											.getLogisticsFee());

									currWfbox.setMonth(wfBox.getMonth());
									currWfbox.setName(wfBox.getName());
									currWfbox.setOrderNo(wfBox.getOrderNo());
									currWfbox.setPrice(wfBox.getPrice());
									currWfbox
											.setStartTime(wfBox.getStartTime());

									// On a non-OK status the content is still shown, but the
									// fields are left unfilled.
									fillData();
								}
							} else {
								AbToastUtil.showCustomerToast(context,
										"哎呀!崩溃了,请重试...");
							}
						}
					}

					@Override
					public void handleError(String errorCode, String errorMessage) {
						if (getActivity() != null) {
							setContentShown(true);

							AbToastUtil
									.showCustomerToast(
											context,
											TextUtils
													.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
													: errorMessage);
						}
					}

				});
	}

	/**
	 * Rebuilds every shown value from currWfbox. The fetch calls it, and so does each change
	 * between self pickup and door delivery, so the fee and total follow the current take type.
	 */
	protected void fillData() {
		if (currWfbox != null) {
			tv_no.setText(AbStrUtil.parseEmpty(currWfbox.getOrderNo()));
			tv_name.setText(AbStrUtil.parseEmpty(currWfbox.getName()));
			tv_storeAdd.setText(AbStrUtil.parseEmpty(currWfbox.getAddress()));
			tv_startTime.setText(AbStrUtil
					.parseEmpty(currWfbox.getStartTime()));
			// Concatenating with "" turns the numeric month into text.
			tv_month.setText("" + currWfbox.getMonth());

			int backStatus = currWfbox.getBackStatus();
			// Only the matching label is coloured. Any other status value leaves all three labels
			// as they are.
			if (backStatus == 1) {// 1 表示正常归还
				tv_timeNormal.setTextColor(getResources().getColor(
						R.color.choice));
			} else if (backStatus == 2) {// 2 表示订单超期
				tv_timeOut
						.setTextColor(getResources().getColor(R.color.choice));
			} else if (backStatus == 3) {// 3 表示需要提前归还
				tv_timeAdvance.setTextColor(getResources()
						.getColor(R.color.choice));
			}

			tv_deposit.setText("" + currWfbox.getDeposit());

			// Any take type other than 1, including an unset one, shows the logistics fee.
			if (currWfbox.getTakeType() == 1) {// 1 自取 2 上门
				tv_logisticsFee.setText("0.00");
			} else {
				tv_logisticsFee.setText("" + currWfbox.getLogisticsFee());
			}
			double backStatusMoney = currWfbox.getBackStatusMoney();// 小于0需支付，否则退还
			// Zero counts as a refund. Example with door delivery: backStatusMoney -120, deposit
			// 200, fee 30 gives cost 120.0, hint "总共支付", tag "1", and total -120+200+30 = 110.0.
			if (backStatusMoney < 0) {
				tv_costHint.setVisibility(View.GONE);
				tv_total_cost_hint.setText("总共支付");
				// confirmOrder reads this tag after a successful confirm to choose between payment
				// and refund.
				tv_total_cost_hint.setTag("1");
			} else {
				tv_costHint.setVisibility(View.VISIBLE);
				tv_total_cost_hint.setText("总共退还");
				tv_total_cost_hint.setTag("2");
			}
			// 需补缴或退还的金额
			tv_cost.setText("" + Math.abs(backStatusMoney));
			// 总费用=应补金额+押金+物流费用; self pickup adds no logistics fee, as shown above
			tv_total.setText(""
					+ (currWfbox.getBackStatusMoney()
							+ currWfbox.getDeposit() + (currWfbox.getTakeType() == 1 ? 0 : currWfbox
								.getLogisticsFee())));
		}
	}

	/**
	 * The last two ids live in the date popup. They are bound only when showDateWheel injects that
	 * popup view into this fragment.
	 */
	@OnClick({ R.id.bt_order_confirm, R.id.id_frag_wfbox_get_byself,
			R.id.id_frag_wfbox_get_godoor, R.id.id_frag_wfbox_get_godoor_hint,
			R.id.id_frag_wfbox_get_request_time, R.id.tv_choice_date_confirm,
			R.id.tv_choice_date_cancle })
	public void OnClick(View view) {
		if (view.getId() == R.id.bt_order_confirm) {// 确认提交
			// Door delivery can't be confirmed until a time has been picked. Self pickup goes
			// straight to the request.
			if (currWfbox.getTakeType() == 2
					&& currWfbox.getSendTimeDate() == null) {
				AbToastUtil.showCustomerToast(context, "请选择送达时间");
			} else {
				confirmOrder();
			}
		} else if (view.getId() == R.id.id_frag_wfbox_get_byself) {
			v_goDoorHint.setVisibility(View.GONE);
			cb_byself.setChecked(true);
			cb_goDoor.setChecked(false);
			currWfbox.setTakeType(1);// 1 表示自取
			tv_logisticsFee.setText("0.00");
			// The total follows the fee that the new way of taking the box shows.
			fillData();
		} else if (view.getId() == R.id.id_frag_wfbox_get_godoor) {
			v_goDoorHint.setVisibility(View.VISIBLE);
			cb_goDoor.setChecked(true);
			cb_byself.setChecked(false);
			currWfbox.setTakeType(2);// 2 表示上门
			tv_logisticsFee.setText("" + currWfbox.getLogisticsFee());
			fillData();
		} else if (view.getId() == R.id.id_frag_wfbox_get_godoor_hint
				|| view.getId() == R.id.id_frag_wfbox_get_request_time) {// 选择时间
			// The hint and the time label both toggle the date popup.
			showDateWheel();
		} else if (view.getId() == R.id.tv_choice_date_confirm) {// 选择日期点击确定
			ChoiceDate currentChoiceDate = AbDialogUtil.showDate();
			StringBuffer stringBuffer = new StringBuffer();
			// Shows a one-hour slot from the chosen hour. For example, hour "9" and minute "30"
			// give "9:30-10:30", and hour "23" ends at "0:30". The hour string must parse as an
			// integer.
			stringBuffer.append(currentChoiceDate.getYear()).append("-")
					.append(currentChoiceDate.getMonth()).append("-")
					.append(currentChoiceDate.getDay()).append("\t")
					.append(currentChoiceDate.getHour()).append(":")
					.append(currentChoiceDate.getMinute()).append("-")
					.append((Integer.parseInt(currentChoiceDate.getHour()) + 1) % 24)
					.append(":").append(currentChoiceDate.getMinute());
			tv_requestTime.setText(stringBuffer.toString());

			// Storing the choice lets the door-delivery check in the confirm branch pass, and the
			// confirm request carries it.
			currWfbox.setSendTimeDate(currentChoiceDate);
			// The confirm button exists only inside the popup, so myDatePop has been created by
			// the time this runs.
			myDatePop.getPopupWindow().dismiss();
		} else if (view.getId() == R.id.tv_choice_date_cancle) {// 选择日期点击取消
			if (null != myDatePop && null != myDatePop.getPopupWindow()
					&& myDatePop.getPopupWindow().isShowing()) {
				myDatePop.getPopupWindow().dismiss();
			}
		}
	}

	/**
	 * postErro's retry calls this again with the same currWfbox, so each retry sends the current
	 * choices.
	 */
	private void confirmOrder() {
		if (currWfbox != null) {
			dialog = createLoadingDialog(context, "订单提交中,请稍候...");
			// A non-cancelable dialog blocks further taps, including another confirm, while the
			// request runs.
			dialog.setCancelable(false);
			dialog.show();

			ConfirmWfboxGetOrderRequest request = new ConfirmWfboxGetOrderRequest(
					currWfbox);
			request.start(context, new APIResponseHandler<ConfirmWfboxGetResponse>() {

				@Override
				public void handleResponse(ConfirmWfboxGetResponse response) {
					if (getActivity() != null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (response.getStatus() == NetConfig.POST_OK) {// 成功
							// The tag set by fillData decides the branch. "1" expects a payment
							// order, and anything else is treated as a refund that is already
							// done.
							if ("1".equals(tv_total_cost_hint.getTag()
									.toString())) {// 总共支付
								payOrder = response.getOrder();

								if (payOrder == null) {
									postErro();
								} else {// 跳转到支付页面
									Intent intent = new Intent(context,
											PaymentModeActivity.class);
									intent.putExtra("order", payOrder);
									// The result comes back to onActivityResult, which starts the
									// local payment.
									startActivityForResult(intent, Constant.PAY_REQUEST);
								}
							} else {// 退钱了
								AbToastUtil.showCustomerToast(context,
										"退款已退到您的账户中，请注意查收...");

								getActivity().finish();
							}
						} else {// 失败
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
	}

	/**
	 * Offers to resend the confirm request. The cancel button only closes the dialog and leaves
	 * the screen open.
	 */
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

	/**
	 * 取货、送货选择的日期
	 */
	private void showDateWheel() {
		// Acts as a toggle. If the popup is showing it is closed, otherwise a fresh popup view is
		// inflated and shown.
		if (null != myDatePop && null != myDatePop.getPopupWindow()
				&& myDatePop.getPopupWindow().isShowing()) {
			myDatePop.getPopupWindow().dismiss();
		} else {
			dateChoicePop = View.inflate(context,
					R.layout.pop_choice_ymdhm_layout, null);

			myDatePop = AbDialogUtil.showDatePopWindow(context, dateChoicePop,
					getActivity().getWindow().getDecorView());

			// Injection binds the popup's confirm and cancel buttons to OnClick.
			ViewUtils.inject(this, dateChoicePop);
		}
	}

	/**
	 * 本地订单支付,请求出错时重试一次
	 */
	private void doLocalPay() {
		// Sends payOrder with whatever pay type onActivityResult gave it.
		AllLocalPayRequest request = new AllLocalPayRequest(payOrder, 2);

		request.start(context, new APIResponseHandler<AllLocalPayResponse>() {

			@Override
			public void handleResponse(AllLocalPayResponse response) {
				if (getActivity() != null) {
					// A non-OK status goes straight to payErro without a retry. Only request
					// errors retry.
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
					// payFailures counts failed payment requests. The first error retries once, and the
					// second one shows payErro.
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
		// The error dialog can't be dismissed by back or an outside touch, so the user must press
		// the button, which opens the dialer.
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();

				try {
					// The dialer opens with the number from the link_number string resource. Any
					// exception while starting it is ignored, so the dialog just closes.
					Intent intent = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:"
									+ context.getResources().getString(
											R.string.link_number)));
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
			// Restored so that a payment result arriving after recreation still has the order to
			// pay.
			payOrder = (PayOrder) savedInstanceState.getSerializable("payOrder");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("payOrder", payOrder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only PAY_REQUEST with PAY_RESULT starts the payment. Any other result does nothing and
		// leaves payOrder as it was.
		if (getActivity() != null
				&& requestCode == Constant.PAY_REQUEST
				&& resultCode == Constant.PAY_RESULT) {
			// The pay type is replaced only when the result carries a non-empty "type" extra.
			// Otherwise the order keeps its earlier type.
			if (data != null
					&& !TextUtils.isEmpty(data.getStringExtra("type"))) {
				payOrder.setPayType(data.getStringExtra("type"));
			}

			// Resetting the counter gives each return from the payment screen its own single
			// retry.
			payFailures = 0;
			doLocalPay();
		}
	}
}
