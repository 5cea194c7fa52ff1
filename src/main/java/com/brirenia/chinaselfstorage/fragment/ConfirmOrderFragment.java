/*
 * Order confirmation screen for a storage rental. It takes a Storage from the hosting activity's
 * intent, shows the shop, plan, dates and user details, and recomputes the amount due whenever the
 * payment cycle, red packet or chosen package goods change. fillTotal writes the real rent cost
 * and the total pay back onto that Storage, which confirmOrder then submits along with the user. A
 * successful submit opens PaymentModeActivity, and its result starts doLocalPay, which reports the
 * payment and retries once on a network error. The chosen goods list lives in BaseApplication and
 * is shared across screens.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoicePlansActivity;
import com.brirenia.chinaselfstorage.activity.ChoiceShopActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.MinePersonInfoActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.activity.RoomCountActivity;
import com.brirenia.chinaselfstorage.adpter.ConfirmOrderPackageAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmOrderResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmOrderPayResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.ChoicePlansBean;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.util.AppManager;
import com.brirenia.chinaselfstorage.widget.MyListView;

import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderFragment extends BaseFragment {
	@ViewInject(R.id.id_frag_confirm_order_name)
	private TextView tv_name;
	@ViewInject(R.id.id_frag_confirm_order_phone)
	private TextView tv_phone;
	@ViewInject(R.id.id_frag_confirm_order_idcard)
	private TextView tv_idCard;
	@ViewInject(R.id.id_frag_confirm_order_shop_city)
	private TextView tv_shopCity;
	@ViewInject(R.id.id_frag_confirm_order_shop_add)
	private TextView tv_shopAdd;
	@ViewInject(R.id.id_frag_confirm_order_start_time)
	private TextView tv_startDate;
	@ViewInject(R.id.id_frag_confirm_order_end_time)
	private TextView tv_endDate;
	@ViewInject(R.id.id_frag_confirm_order_unit_price)
	private TextView tv_unitPrice;
	@ViewInject(R.id.id_frag_confirm_order_deposite)
	private TextView tv_deposit;
	@ViewInject(R.id.id_frag_confirm_order_manageFee)
	private TextView tv_manageFee;
	@ViewInject(R.id.id_frag_confirm_order_cost)
	private TextView tv_cost;
	@ViewInject(R.id.id_frag_confirm_order_size)
	private TextView tv_shopSize;
	@ViewInject(R.id.id_frag_confirm_order_package_cost)
	private TextView tv_packageCost;
	@ViewInject(R.id.id_frag_confirm_order_red_package_cost)
	private TextView tv_redCost;
	@ViewInject(R.id.id_frag_confirm_order_total_pay)
	private TextView tv_totalPay;
	@ViewInject(R.id.id_frag_confirm_order_package_paytype)
	private TextView tv_payType;
	@ViewInject(R.id.id_frag_confirm_order_remark)
	private EditText et_remark;
	@ViewInject(R.id.id_frag_confirm_order_need_tran_cb)
	private CheckBox cb_needTran;
	@ViewInject(R.id.id_frag_confirm_order_input_redcode)
	private TextView tv_redPacket;
	@ViewInject(R.id.id_frag_confirm_order_redcode_hint)
	private View tv_redPacketHint;
	@ViewInject(R.id.id_frag_confirm_order_package_datas)
	private MyListView lv_package;
	/**
	 * Shared order state, mutated by fillTotal, the click handler and returned results, and sent
	 * by confirmOrder as it stands at submit time.
	 */
	private Storage currStorage;
	/**
	 * Last red packet returned from the picker, kept even when its state is not "1" and it is
	 * therefore not applied to the order.
	 */
	private RedPackage redPackage;
	private User currUser;
	private Dialog dialog;
	/**
	 * Set by a successful confirmOrder response; the PAY_REQUEST result branch and doLocalPay both
	 * use it.
	 */
	private PayOrder payOrder;
	private PopupWindow popPayType;
	/**
	 * Counts failed pay calls for the current payment attempt; reset to zero before each
	 * doLocalPay started from the payment screen.
	 */
	private int payFailures;
	@Override
	protected void initData() {
		// Cleared first so that fillTotal below finds no goods and leaves the package cost line
		// blank.
		BaseApplication.getChoicedGoods().clear();
		currUser = UserDao.getUser(context);
		// The caller must pass a Storage under "storage"; fillShopInfo and fillTotal dereference
		// it without a null check.
		currStorage = (Storage) getActivity().getIntent().getSerializableExtra("storage");
		setActionBarDefault("确认订单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		fillShopInfo();
		fillTotal();
	}



	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_confirm_order_layout, null);
		// Binds the @ViewInject fields and the @OnClick method to this layout.
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so profile edits made on other screens show up here.
		currUser=UserDao.getUser(context);
		fillUserInfo();
	}
	protected void fillUserInfo() {
		currUser = UserDao.getUser(context);
		// With no stored user, the three fields keep whatever text they already had.
		if (currUser != null) {
			tv_name.setText(AbStrUtil.parseEmpty(currUser.getUserName()));
			tv_phone.setText(AbStrUtil.parseEmpty(currUser.getMobile()));
			tv_idCard.setText(AbStrUtil.parseEmpty(currUser.getIdCard()));
		}
	}

	private void fillShopInfo() {
		// 选择的门店
		ChoiceShopBean choiceShopBean = currStorage.getChoiceShopBean();
		if (choiceShopBean != null) {
			tv_shopCity.setText(AbStrUtil.parseEmpty(choiceShopBean.getCity()));
			tv_shopAdd.setText(AbStrUtil.parseEmpty(choiceShopBean.getName()));
		}
		tv_startDate.setText(AbStrUtil.parseEmpty(currStorage
				.getRentStartDate()));
		tv_endDate.setText(AbStrUtil.parseEmpty(currStorage.getRentEndDate()));
		// 选择的方案
		ChoicePlansBean choicePlansBean = currStorage.getChoicePlansBean();
		if (choicePlansBean != null) {
			// Concatenating with "" turns the numeric plan values into display text.
			tv_unitPrice.setText(""
					+ choicePlansBean.getPrice());
			tv_shopSize.setText(""
					+ choicePlansBean.getSize());
			tv_deposit.setText(""
					+ choicePlansBean.getDeposit());
			tv_manageFee.setText(""
					+ choicePlansBean.getManageFee());
		}
	}

	/**
	 * Total due is deposit plus manage fee, minus red packet money, plus goods cost, plus real
	 * rent cost, rounded to two decimals. Example: deposit 100, fee 20, packet 10, goods 2 × 15.5
	 * = 31, real cost 300 gives 100 + 20 − 10 + 31 + 300 = 441.
	 */
	private void fillTotal() {
		double total = 0;
		// 先押金手续费加上
		ChoicePlansBean choicePlansBean = currStorage.getChoicePlansBean();
		if (choicePlansBean != null) {
			total += choicePlansBean.getDeposit() + choicePlansBean.getManageFee();
		}
		// 再减红包
		RedPackage redPackage = currStorage.getRedPackage();
		if (redPackage != null) {
			// An empty money string counts as 0.
			total -= Double.parseDouble(TextUtils.isEmpty(redPackage.getMoney()) ? "0" : redPackage.getMoney());
		}
		double goodsTotal = 0;
		List<PackageReceivedGoods> choicedGoods = BaseApplication.getChoicedGoods();
		if (choicedGoods != null) {
			for (PackageReceivedGoods goods : choicedGoods) {
				goodsTotal += goods.getCount() * goods.getGoodsPrice();
			}
			// Goods cost is rounded to two decimals before it is shown and added.
			goodsTotal = AbMathUtil.round(goodsTotal, 2).doubleValue();
			// No goods chosen leaves the line blank, as when the screen opens.
			tv_packageCost.setText(choicedGoods.size() > 0 ? goodsTotal + "" : "");
		}
		total += goodsTotal;
		//计算按月优惠
		long startTime = currStorage.getStartDate().getTimeInMillis();
		long endTime = currStorage.getEndDate().getTimeInMillis();
		// Span in days as a fraction, e.g. a 45.5-day rental gives 45.5.
		double day = (endTime - startTime) / (3600 * 24 * 1000.0);
		// Cycle 1 always charges totalCost. Cycle 2 charges one plan price once the span is at
		// least 30 days, and cycle 3 charges four plan prices from 120 days; shorter spans fall
		// back to totalCost. Any other cycle keeps the previous realCost. Example: 90 days, cycle
		// 2, price 200 gives a realCost of 200.
		if (currStorage.getPaymentcycle() == 1) {
			currStorage.setRealCost(currStorage.getTotalCost());
		} else if (currStorage.getPaymentcycle() == 2) {
			if (day < 30) {
				currStorage.setRealCost(currStorage.getTotalCost());
			} else {
				currStorage.setRealCost(currStorage.getChoicePlansBean().getPrice());
			}
		} else if (currStorage.getPaymentcycle() == 3) {
			if (day < 120) {
				currStorage.setRealCost(currStorage.getTotalCost());
			} else {
				currStorage.setRealCost(currStorage.getChoicePlansBean().getPrice()*4);
			}
		}
		total += currStorage.getRealCost();
		total = AbMathUtil.round(total,2).doubleValue();
		// Stored on the Storage so the computed amount travels with the submitted order.
		currStorage.setTotalPay(total);
		tv_cost.setText("" + currStorage.getRealCost());
		tv_totalPay.setText("" + total);
	}

	/**
	 * Shows a non-cancelable loading dialog while the request runs. Only a POST_OK status carrying
	 * an order leads to payment; every other outcome dismisses the dialog and offers a retry
	 * through postErro.
	 */
	private void confirmOrder() {
		dialog = createLoadingDialog(context, "提交订单中,请稍后...");
		dialog.setCancelable(false);
		dialog.show();
		ConfirmOrderRequest request = new ConfirmOrderRequest(currUser,
				currStorage);
		request.start(
				context,
				new APIResponseHandler<ConfirmOrderResponse>() {

					@Override
					public void handleResponse(ConfirmOrderResponse response) {
						// The fragment may be detached before the reply arrives, so the UI is only
						// touched while an activity is attached.
						if (getActivity() != null) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (response.getStatus() == NetConfig.POST_OK) {
								payOrder = response.getOrder();
								if(payOrder==null){
									postErro();
								}else{
									Intent intent = new Intent(context,PaymentModeActivity.class);
									intent.putExtra("order", payOrder);
									// The result comes back in the PAY_REQUEST branch of
									// onActivityResult.
									startActivityForResult(intent, Constant.PAY_REQUEST);
								}
							}else{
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
	 * Confirm resubmits the whole order through confirmOrder with no retry limit; cancel only
	 * closes the dialog.
	 */
	protected void postErro() {
		showWarningDialog2("", "提交订单失败,是否重试?",
				"确定", new SweetAlertDialog.OnSweetClickListener() {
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
	@OnClick({ R.id.id_frag_confirm_order_user_info,
			R.id.id_frag_confirm_order_need_tran,
			R.id.id_frag_confirm_order_input_redcode,
			R.id.id_frag_confirm_order_package_paytype_rl, R.id.bt_order_confirm,R.id.id_frag_confirm_order_package,
			R.id.bt_pay_now,R.id.bt_pay_month,R.id.bt_pay_season })
	public void OnClick(View view) {
		// One handler serves every listed id, including the pay buttons inside the payment type
		// popup, and dispatches on the view id.
		if (view.getId() == R.id.bt_order_confirm) {
			// Submitting requires a stored user with a non-empty name, mobile and id card.
			if (currUser == null|| TextUtils.isEmpty(currUser.getUserName())|| TextUtils.isEmpty(currUser.getMobile())||TextUtils.isEmpty(currUser.getIdCard())) {
				AbToastUtil.showCustomerToast(context, "请完善个人信息");
			} else {
				// The remark is copied from the input just before submit, so later edits are not
				// included.
				currStorage.setRemark(et_remark.getText().toString());
				// 调用确认订单接口
				confirmOrder();
			}
		} else if (view.getId() == R.id.id_frag_confirm_order_user_info) {
			// 个人信息
			Intent intent = new Intent(context, MinePersonInfoActivity.class);
			// Request code 88 is paired with result code 99 in onActivityResult.
			startActivityForResult(intent, 88);
		} else if (view.getId() == R.id.id_frag_confirm_order_need_tran) {
			// Both the flag and the box are derived from the state before the toggle, so they end
			// up equal.
			currStorage.setNeedlog(!cb_needTran.isChecked());
			cb_needTran.setChecked(!cb_needTran.isChecked());
		} else if (view.getId() == R.id.id_frag_confirm_order_package) {
			Intent intent = new Intent(context, PackageReceivedActivity.class);
			intent.putExtra("type", "order");
			// Request code 22 is paired with result code 33, which reloads the shared goods list.
			startActivityForResult(intent, 22);
		} else if (view.getId() == R.id.id_frag_confirm_order_input_redcode) {
			Intent intent = new Intent(context,MinePackageActivity.class);
			intent.putExtra("type", "order");
			startActivityForResult(intent, Constant.REDPACKET_REQUEST);
		} else if (view.getId() == R.id.id_frag_confirm_order_package_paytype_rl) {
			// 支付方式
			View contentView = View.inflate(context,R.layout.popwindow_pay_type_layout, null);
			// The popup layout is inflated fresh each time, and injecting it binds its pay buttons
			// to this same handler.
			ViewUtils.inject(this, contentView);
			// Any open popup is dismissed first so that only one is shown at a time.
			if (popPayType != null && popPayType.isShowing()) {
				popPayType.dismiss();
			}
			popPayType = AbDialogUtil.showPopWindow(context, tv_payType,contentView, null);
		}else if (view.getId() == R.id.bt_pay_now || view.getId() == R.id.bt_pay_month
				|| view.getId() == R.id.bt_pay_season) {
			if (popPayType != null && popPayType.isShowing()) {
				popPayType.dismiss();
			}
			tv_payType.setText(((TextView)view).getText().toString());
			// Each pay button's tag holds its payment cycle number as text; fillTotal then
			// reprices the order with it.
			currStorage.setPaymentcycle(Integer.parseInt(view.getTag().toString().trim()));
			//选中之后重新计算费用
			fillTotal();
		}
	}
	/**
	 * A POST_OK status shows a toast, sets PAY_RESULT on the activity and finishes the room count,
	 * shop and plan activities. A non-OK status shows payErro immediately, while a transport error
	 * retries once.
	 */
	private void doLocalPay(){
		ConfirmOrderPayRequest request = new ConfirmOrderPayRequest(payOrder);
		request.start(context, new APIResponseHandler<ConfirmOrderPayResponse>() {

			@Override
			public void handleResponse(ConfirmOrderPayResponse response) {
				if(getActivity() == null) return;
				if (response.getStatus() == NetConfig.POST_OK) {
					try {
						AbToastUtil.showCustomerToast(context, "付款成功");
						getActivity().setResult(Constant.PAY_RESULT);
						AppManager.getAppManager().finishActivity(RoomCountActivity.class);
						AppManager.getAppManager().finishActivity(ChoiceShopActivity.class);
						AppManager.getAppManager().finishActivity(ChoicePlansActivity.class);
					} catch (Exception e) {
					}finally{
						// In finally, so the activity closes even if setting the result or
						// finishing the other activities throws.
						getActivity().finish();
					}
				} else {
					payErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() == null) return;
				// 失败时重试一次
				payFailures++;
				// Example: the first error takes payFailures from 0 to 1 and calls doLocalPay
				// again; a second error reaches 2 and shows payErro.
				if(payFailures>=2){
					payErro();
				}else{
					doLocalPay();
				}
			}
		});

	}
	protected void payErro() {
		// The dialog cannot be cancelled; its confirm button opens the dialer with the link_number
		// resource, and a failure to start the dialer is ignored.
		showErroDialog("提示", "支付异常,请联系客服...", "确定",new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + context.getResources().getString(R.string.link_number)));
					// NEW_TASK is set on the dial intent before it is started.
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
		if (requestCode == 88 && resultCode == 99) {
			// 返回填充个人信息
			currUser = UserDao.getUser(context);
			fillUserInfo();
		} else if (requestCode == Constant.REDPACKET_REQUEST && resultCode == Constant.REDPACKET_RESULT) {
			// 输入红包返回
			if (data.getSerializableExtra("redpacket") != null) {
				// Any packet already applied is cleared before the new one is loaded.
				if (currStorage.getRedPackage() != null) {
					currStorage.setRedPackage(null);
					redPackage = null;
				}
				redPackage = (RedPackage) data.getSerializableExtra("redpacket");
				tv_redPacket.setText(AbStrUtil.parseEmpty(redPackage.getPacketCode()));
				// Only state "1" applies the packet. Otherwise its code is still shown, the
				// discount reads 0.00 and the hint appears, and the Storage holds no packet, so
				// fillTotal subtracts nothing.
				if ("1".equals(redPackage.getState())) {
					currStorage.setRedPackage(redPackage);
					tv_redCost.setText(""+ redPackage.getMoney());
					tv_redPacketHint.setVisibility(View.GONE);
				} else {
					currStorage.setRedPackage(null);
					tv_redPacketHint.setVisibility(View.VISIBLE);
					tv_redCost.setText("0.00");
				}
				// 重新计算费用
				fillTotal();
			}
		} else if (requestCode == 22 && resultCode == 33) {
			// 选择包裹返回
			List<PackageReceivedGoods> choicedGoods = BaseApplication.getChoicedGoods();
			if (choicedGoods != null) {
				// The goods list is rebuilt from the shared BaseApplication list, which fillTotal
				// also reads directly.
				lv_package.setAdapter(new ConfirmOrderPackageAdapter(context, choicedGoods));
				// 重新计算费用
				fillTotal();
				currStorage.setPackageGoods(choicedGoods);
			}
		}else if(requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT){
			// When the payment screen returns a type, it replaces the order's pay type; otherwise
			// the type sent back by the server stays.
			if(data!=null && !TextUtils.isEmpty(data.getStringExtra("type"))){
				payOrder.setPayType(data.getStringExtra("type"));
			}
			// Resetting here gives each payment attempt its own single retry.
			payFailures = 0;
			doLocalPay();
		}
	}
}
