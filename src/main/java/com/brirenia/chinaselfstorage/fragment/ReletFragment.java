/*
 * Extends the rental of a storage unit. It reads the current Storage from the activity intent and
 * moves its start date to the old end date. The user then picks a new end date and a payment
 * cycle; each pick runs fillTotal, which writes the total, real cost and pay amount back into that
 * same Storage and shows the amount. Confirming sends the Storage in a relet order request, and a
 * returned PayOrder opens PaymentModeActivity for a result. A successful return copies the chosen
 * pay type onto the PayOrder and sends the local payment request; on success the host activity
 * finishes with the pay result.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConvertAndReletPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ReletConfirmOrderRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertAndReletPayResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ReletConfirmOrderResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.global.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReletFragment extends BaseFragment {

	/**
	 * State shared by the whole flow: the date listener, the pay-cycle buttons and fillTotal all
	 * change this object, and confirmOrder sends it as it stands.
	 */
	private Storage currStorage;
	private Dialog dialog;
	
	@ViewInject(R.id.tv_choice_shop_start_date)
	private TextView tv_choice_shop_start_date;
	@ViewInject(R.id.tv_choice_shop_end_date)
	private TextView tv_choice_shop_end_date;
	@ViewInject(R.id.id_frag_relet_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_relet_cost)
	private TextView tv_relet_cost;
	@ViewInject(R.id.id_frag_confirm_order_package_paytype)
	private TextView tv_payType;
	
	private DatePickerDialog datePickerDialog;
	/**
	 * Kept so that reopening the popup or tapping one of its buttons can dismiss the one already
	 * shown.
	 */
	private PopupWindow popPayType;
	
	//用于存储订单记录
	private PayOrder payOrder;


	@Override
	protected void initData() {
		// Precondition: the caller must put a Storage under "order", because the lines below use
		// it directly.
		currStorage = (Storage) getActivity().getIntent().getSerializableExtra("order");
		setActionBarDefault("续租", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		initDateDialog();
		 
		// The renewal starts where the current rent ends, so the old end date becomes the start
		// date that fillTotal parses.
		currStorage.setRentStartDate(currStorage.getRentEndDate());
		tv_choice_shop_start_date.setText(AbStrUtil.parseEmpty(currStorage.getRentEndDate()));
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.frag_relet_layout, null);
		// Binds the @ViewInject fields and the OnClick method to views in this layout.
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}
	
	/**
	 * 
	 * Title: initDateDialog
	 * Description:设置选择退租日期弹框
	 */
	private void initDateDialog (){
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date; its listener records the chosen day as the new end
        // date and recomputes the cost.
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Calendar months are zero-based, hence the +1; the text is not zero-padded (month
				// index 2, day 5 gives "-3-5"), which SimpleDateFormat's numeric MM and dd fields
				// still parse.
				tv_choice_shop_end_date.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString());
				
				currStorage.setRentEndDate(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString());
				// The end date is stored before validation; fillTotal resets it to null when the
				// end is not after the start, and the confirm button checks that.
				currStorage.setEndDate(calendar);			
				fillTotal();
			}
		}, year, monthOfYear, dayOfMonth);
        datePickerDialog.setCanceledOnTouchOutside(false);
        // Cancel only closes the picker, so any end date picked earlier stays in place.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",  new DialogInterface.OnClickListener() {       
           @Override
           public void onClick(DialogInterface dialog, int which) {         
             dialog.dismiss();
           }
        });
		
	}
	
	/**
	 * 
	 * Title: fillTotal
	 * Description:计算费用 
	 */
	private void fillTotal(){

		if(null == currStorage) return;
		
		// Both stay 0 if parsing throws. A 0 start is reported as an order error, and a failed end
		// parse leaves time2 at 0, which falls into the start-not-before-end branch.
		long time1=0,time2=0;
		try {
			time1 = new SimpleDateFormat("yyyy-MM-dd").parse(currStorage
					.getRentStartDate()).getTime();
			time2 = new SimpleDateFormat("yyyy-MM-dd").parse(currStorage
					.getRentEndDate()).getTime();
		} catch (Exception e) {
		}
		if(time1 == 0){
			AbToastUtil.showCustomerToast(context, "订单提交异常");
			return;
		}else if (time1 >= time2) {
			AbToastUtil.showCustomerToast(context, "退租时间必须大于起租时间");
			currStorage.setEndDate(null);
			return;
		}
		
		//租期天数
		double days = (time2 - time1) / 8.64E07;
		
		// Days come from milliseconds divided by 86,400,000, and the price is applied as a 30-day
		// rate: price 300 over 45 days gives 300*45/30 = 450.00, rounded to 2 decimals.
		double total = AbMathUtil.round(currStorage.getPrice()*days / 30, 2).doubleValue();
		currStorage.setTotalCost(total);
		//计算实际费用
		if (currStorage.getPaymentcycle() == 1) {
			currStorage.setRealCost(currStorage.getTotalCost());
		} else if (currStorage.getPaymentcycle() == 2) {
			// Cycle 2 charges one month's price once the term reaches 30 days. With price 300, 45
			// days cost 300, while 20 days cost 300*20/30 = 200.
			if (days < 30) {
				currStorage.setRealCost(currStorage.getTotalCost());
			} else {
				currStorage.setRealCost(currStorage.getPrice());
			}
		} else if (currStorage.getPaymentcycle() == 3) {
			// Cycle 3 charges four months' price once the term reaches 120 days: price 300 over
			// 150 days gives 1200 instead of 1500. A cycle other than 1 to 3 leaves the real cost
			// as it was.
			if (days < (30 * 4)) {
				currStorage.setRealCost(currStorage.getTotalCost());
			} else {
				currStorage.setRealCost(currStorage.getPrice() * 4);
			}
		}
		//支付费用
		currStorage.setTotalPay(currStorage.getRealCost());
		
		tv_relet_cost.setText(currStorage.getRealCost() + "");
		tv_total.setText(currStorage.getRealCost() + "");
	}
	private void confirmOrder() {
		// The loading dialog is not cancelable, so back cannot dismiss it while the request runs.
		dialog = createLoadingDialog(context, "提交订单中,请稍后...");
		dialog.setCancelable(false);
		dialog.show();
		ReletConfirmOrderRequest request = new ReletConfirmOrderRequest(currStorage);
		request.start(context, new APIResponseHandler<ReletConfirmOrderResponse>() {
			@Override
			public void handleResponse(ReletConfirmOrderResponse response) {
					// 取消loading对话框
				if(getActivity() == null ) return;
					// The loading dialog is closed before either outcome, so the retry prompt or
					// the payment screen is not hidden behind it.
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					//提交订单成功
					if (response.getStatus() == NetConfig.POST_OK) {
						// Kept in the field because onActivityResult and doLocalPay use it after
						// PaymentModeActivity returns.
						payOrder = response.getOrder();
						if(payOrder == null){
							confirmErro();
							return;
						}else {
							//选择支付模式
							Intent intent = new Intent(context,
									PaymentModeActivity.class);
							intent.putExtra("order", payOrder);
							// The result comes back in onActivityResult under
							// Constant.PAY_REQUEST.
							startActivityForResult(intent, Constant.PAY_REQUEST);
						}
					} else {
						confirmErro();
					}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() == null ) return;
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// A network error and a non-OK status both lead to the same retry prompt.
				confirmErro();
			}
		});
		
	}

	/**
	 * 
	 * Title: confirmErro
	 * Description:提交订单失败处理
	 */
	private void confirmErro() {
		// Confirm runs confirmOrder again with the current Storage, so retries can repeat without
		// limit; cancel only closes the prompt.
		showErroDialog("提示", "订单提交失败,是否重试？", "确定", new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				confirmOrder();
			}
		}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
	}
	
	
	@OnClick(value={R.id.bt_order_confirm,R.id.rl_choice_end_date,R.id.id_frag_confirm_order_package_paytype_rl,
					R.id.bt_pay_now,R.id.bt_pay_month,R.id.bt_pay_season})
	public void OnClick(View v){
		if (v.getId() == R.id.bt_order_confirm) {
			// 提交订单
			if(currStorage != null && currStorage.getEndDate() == null){
				AbToastUtil.showCustomerToast(context, "请选择退租日期");
				return;
			}
			confirmOrder();

		} else if(v.getId() == R.id.rl_choice_end_date){
			if (null == datePickerDialog || !datePickerDialog.isShowing()) {
				datePickerDialog.show();
			}
		}else if (v.getId() == R.id.id_frag_confirm_order_package_paytype_rl) {
			// The popup layout is inflated anew each time and injected, so its pay buttons are
			// routed to this same method.
			View view = View.inflate(context, R.layout.popwindow_pay_type_layout, null);
			ViewUtils.inject(this,view);
			if(popPayType!=null && popPayType.isShowing()){
				popPayType.dismiss();
			}
			popPayType = AbDialogUtil.showPopWindow(context, tv_payType, view, null);
		} else if(v.getId() == R.id.bt_pay_now 
				  || v.getId() == R.id.bt_pay_month 
				  || v.getId() == R.id.bt_pay_season){
			if(popPayType != null && popPayType.isShowing()){
				popPayType.dismiss();
			}
			tv_payType.setText(((TextView)v).getText().toString());
			//设置交租周期
			currStorage.setPaymentcycle(Integer.parseInt(v.getTag().toString().trim()));
			fillTotal();
		}
	}
	
	/**
	 * Counts network errors in doLocalPay; onActivityResult resets it to 0 before each payment
	 * run.
	 */
	private int payFailures;
	
	/**
	 * 
	 * Title: doLocalPay
	 * Description:本地交易支付
	 */
	private void doLocalPay(){
		ConvertAndReletPayRequest request = new ConvertAndReletPayRequest(payOrder);
		request.start(context, new APIResponseHandler<ConvertAndReletPayResponse>() {
			@Override
			public void handleResponse(ConvertAndReletPayResponse response) {
				if(getActivity() == null ) return;
				//支付成功
				if (response.getStatus() == NetConfig.POST_OK) {
					AbToastUtil.showCustomerToast(context, "付款成功");
					getActivity().setResult(Constant.PAY_RESULT);
					getActivity().finish();
				} else {
					payErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() == null ) return;
				// 本地交易支付 最多尝试2次
				if (++payFailures >= 2) {
					payErro();
				}else {
					doLocalPay();
				}
			}
		});
	}
	/**
	 * 
	 * Title: payErro
	 * Description:支付失败处理
	 */
	protected void payErro() {
		// The dialog is not cancelable. Confirm opens the dialer with the support number from
		// resources, and any exception from startActivity is ignored.
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				try {
		            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+context.getResources().getString(R.string.link_number)));  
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
		// Payment starts only on this request and result pair; any other result leaves the order
		// unpaid on this screen.
		if (requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT) {
			// The pay type is replaced only when the returned one is non-empty; otherwise the
			// PayOrder keeps the type it already had.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("type"))) {
				payOrder.setPayType(data.getStringExtra("type"));
			}
			payFailures = 0;
			doLocalPay();
		}
	}

}
