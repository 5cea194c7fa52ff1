/*
 * Confirms a package-collection order and pays for it locally. On start it asks the server for the
 * user's default address while a background thread reads every stored PackageReceivedGoods row,
 * and a Handler then fills the list and shows the summed total. Submitting needs an address and at
 * least one item; it sends them with the displayed total and opens PaymentModeActivity with the
 * order that comes back. When that activity answers with PAY_RESULT, doLocalPay charges the order,
 * clears the stored goods and finishes with PAY_RESULT. The address can be swapped by picking one
 * in MineAddressActivity.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.adpter.SureOrderAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.FindDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.request.packagereceived.PackageLocalPayRequest;
import com.brirenia.chinaselfstorage.api.request.packagereceived.PackageOrderConfirmRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.FindDefaultAddressResponse;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageLocalPayResponse;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageOrderConfirmResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.ArrayList;
import java.util.List;

/**  
 * @Description: 快递代收统一去结算页面
 * @File: PackageReceivedSureOrderFragment.java
 */

public class PackageReceivedSureOrderFragment extends BaseFragment {

	private DbUtils dbUtils;
	//查询数据库
	protected static final int FILL_DATA = 0;
	/**
	 * Message codes posted by the cart-reading thread: FILL_DATA after a successful read, DB_ERRO
	 * when findAll throws; handler only takes action for FILL_DATA.
	 */
	protected static final int DB_ERRO = 1;
	/**
	 * Starts as an empty list in initData and is replaced by the findAll result from the
	 * background thread; setTotal, handler and commitOrder all treat null or empty as no goods.
	 */
	private List<PackageReceivedGoods> shopCarts;
	private User currUser;
	@ViewInject(R.id.lv_sure_order)
	private ListView lv_sure_order;
	@ViewInject(R.id.id_frag_package_confirm_order_linkman)
	private TextView tv_name;
	@ViewInject(R.id.id_frag_package_confirm_order_phone)
	private TextView tv_phone;
	@ViewInject(R.id.id_frag_package_confirm_order_area)
	private TextView tv_area;
	@ViewInject(R.id.id_frag_package_confirm_order_details)
	private TextView tv_details;
	@ViewInject(R.id.id_frag_shoppingcart_total)
	private TextView tv_total;
	/**
	 * Null until the default-address request succeeds or an address comes back from
	 * MineAddressActivity; commitOrder will not submit while it is null.
	 */
	private Address defaultAdd;
	private SureOrderAdapter adapter;
	
	private Dialog dialog;
	/**
	 * Counts network errors for the current local payment; onActivityResult sets it to 0 before
	 * each doLocalPay it starts.
	 */
	private int payFailures;
	/**
	 * Set from the confirm response, passed to PaymentModeActivity, then sent by doLocalPay.
	 */
	private PayOrder payOrder;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(
				R.layout.package_received_sure_order, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		// The user id feeds both the address and the order requests, and dbUtils must exist before
		// getMyShoppingCarts starts its thread.
		currUser = UserDao.getUser(context);
		dbUtils = DbUtils.create(context);
		setActionBarDefault("确认订单", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		}, null, null);
		shopCarts = new ArrayList<PackageReceivedGoods>();
		// The two loads run at the same time, since the address request is asynchronous and the
		// cart read has its own thread, so either may finish first.
		findDefaultAddress();
		getMyShoppingCarts();
	}

	/** 查询默认地址 */
	private void findDefaultAddress() {
		FindDefaultAddressRequest request = new FindDefaultAddressRequest(
				currUser.getId());
		request.start(context,
				new APIResponseHandler<FindDefaultAddressResponse>() {

					@Override
					public void handleResponse(FindDefaultAddressResponse response) {
						// Every callback checks getActivity() so no view or toast work runs after
						// the fragment is detached; setContentShown is called on success and on
						// error alike, so the page leaves its loading state either way.
						if(getActivity() != null){
							setContentShown(true);
							if (response.getStatus() == NetConfig.POST_OK) {

								defaultAdd = response.getData();
								fillAddress();
							} else {
								AbToastUtil.showCustomerToast(context,
										"哎呀!崩溃了,请重试...");
							}
						}
					}

					@Override
					public void handleError(String errorCode,
							String errorMessage) {
						if(getActivity() != null){
							setContentShown(true);							
							AbToastUtil.showCustomerToast(
									context,
									TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
											: errorMessage);
						}
					}
				});

	}

	/** 填充地址 */
	protected void fillAddress() {
		// Nothing is written when no address is known. The area line is set only if city or
		// district is non-empty: city "A" with no district shows "A-", and both empty leave
		// tv_area as it was.
		if (defaultAdd != null) {
			tv_name.setText(AbStrUtil.parseEmpty(defaultAdd.getContact()));
			tv_phone.setText(AbStrUtil.parseEmpty(defaultAdd.getMobile()));
			tv_details.setText(AbStrUtil.parseEmpty(defaultAdd
					.getDetailAddress()));
			if(!TextUtils.isEmpty(defaultAdd.getCity()) || !TextUtils.isEmpty(defaultAdd.getDistrict())){
				tv_area.setText(AbStrUtil.parseEmpty(defaultAdd.getCity())
						+ "-" + AbStrUtil.parseEmpty(defaultAdd.getDistrict()));
			}
		}
	}

	/**
	 * 查询所有数据库订单<br/>
	 * 
	 */
	private void getMyShoppingCarts() {

		// 新建线程查询数据库
		new Thread() {
			public void run() {
				try {
					// The database read stays off the main thread; views are only touched later
					// inside handler.
					shopCarts = dbUtils.findAll(PackageReceivedGoods.class);
					handler.sendEmptyMessage(FILL_DATA);
				} catch (DbException e) {
					handler.sendEmptyMessage(DB_ERRO);
				}
			};
		}.start();
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			if(getActivity() != null){
				
				if(msg.what == FILL_DATA){
					// A null or empty cart builds no adapter and leaves tv_total unset.
					if(shopCarts != null && shopCarts.size() > 0){
						adapter = new SureOrderAdapter(context, shopCarts, R.layout.package_received_sure_order_item, null);
						lv_sure_order.setAdapter(adapter);
						setTotal();
					}
				}
			}
		};
	};


	/**
	 * Sums each item's getTotal into tv_total; commitOrder reads the amount back from this text,
	 * so it is the value sent with the order.
	 */
	private void setTotal() {
		if(shopCarts != null && shopCarts.size() > 0){
			double total = 0;
			for (PackageReceivedGoods sc : shopCarts) {
				total += sc.getTotal();
			}
			// Shown rounded to 2 places, e.g. item totals 12.5 and 7.5 give "20.00", which
			// commitOrder later parses back to 20.0.
			tv_total.setText(AbMathUtil.round(total, 2) + "");
		}
	}
	
	@OnClick(value = {R.id.package_received_order_pay,R.id.id_frag_package_confirm_order_add})
	public void OnClick(View v){
		// The pay button submits the order; the address row opens MineAddressActivity with request
		// code 88, and onActivityResult only takes the address when the result code is 99.
		if(v.getId() == R.id.package_received_order_pay){
			commitOrder();
		}else if(v.getId() == R.id.id_frag_package_confirm_order_add){
			Intent intent = new Intent(context, MineAddressActivity.class);
			intent.putExtra("type", "order");
			startActivityForResult(intent, 88);
		}
	}

	/** 确认订单 */
	private void commitOrder() {
		// Clearing payOrder first means a failed or retried submission never carries an order from
		// an earlier response.
		payOrder = null;
		if(defaultAdd == null){
			AbToastUtil.showCustomerToast(context, "请填写收货信息");
			
		}else{
			
			if(shopCarts != null && shopCarts.size() != 0){
				
				dialog = createLoadingDialog(context, "订单提交中,请稍候...");
				dialog.show();
				// The amount sent is parsed from the displayed total, not recomputed from
				// shopCarts.
				PackageOrderConfirmRequest request = new PackageOrderConfirmRequest(currUser.getId(), shopCarts, defaultAdd, Double.parseDouble(tv_total.getText().toString()));
				request.start(context, new APIResponseHandler<PackageOrderConfirmResponse>() {

					@Override
					public void handleResponse(PackageOrderConfirmResponse response) {
						if(getActivity() != null){
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// A non-OK status and an OK status without an order both end in the
							// retry dialog; only a returned order opens PaymentModeActivity.
							if(response.getStatus() == NetConfig.POST_OK){
								payOrder = response.getOrder();
								if(payOrder == null){
									confirmErro();
								}else{
									Intent intent = new Intent(context, PaymentModeActivity.class);
									intent.putExtra("order", payOrder);
									startActivityForResult(intent, Constant.PAY_REQUEST);
								}
							}else{
								confirmErro();
							}
						}
						
					}

					@Override
					public void handleError(String errorCode, String errorMessage) {
						if(getActivity() != null){
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							confirmErro();
						}
					}
				});
			}else{
				AbToastUtil.showCustomerToast(context, "请选择物品信息");
			}
		}
	}
	
	private void confirmErro(){
		
		// Confirming runs commitOrder again from the start, so a new request and loading dialog
		// use the current address and cart; cancelling only closes the dialog.
		showErroDialog("提示", "订单提交失败,是否重试？", "确定", new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				commitOrder();
			}
		}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
	}

	/** 本地代收快递支付 */
	private void doLocalPay() {
		// Sends payOrder as the confirm response gave it, plus any payType copied in
		// onActivityResult.
		PackageLocalPayRequest request = new PackageLocalPayRequest(payOrder);
		request.start(context, new APIResponseHandler<PackageLocalPayResponse>() {

			@Override
			public void handleResponse(PackageLocalPayResponse response) {
				if(getActivity() != null){
					if(response.getStatus() == NetConfig.POST_OK){
						AbToastUtil.showCustomerToast(context, "付款成功");
						// Deleting the stored goods empties the cart for later visits; the finally
						// block sets PAY_RESULT and finishes even if the delete throws.
						try {
							
							//清空数据库
							dbUtils.deleteAll(PackageReceivedGoods.class);
						} catch (DbException e) {
							e.printStackTrace();
						}finally{
							getActivity().setResult(Constant.PAY_RESULT);
							getActivity().finish();
						}
						
					}else{
						payErro();
					}
				}
				
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity() != null){
					payFailures++;
					// Starting from 0, the first network error retries once and the second (payFailures
					// 2) shows the pay-error dialog, so at most two requests go out per payment. A
					// non-100 status goes straight to the dialog with no retry.
					if(payFailures >= 2){
						payErro();
					}else{
						doLocalPay();
					}
				}
				
			}
		});
	}

	protected void payErro() {
		// setCancelable(false) keeps the dialog up until its button is pressed, which tries to
		// open the dialer with the link_number string; if starting the dialer throws, nothing more
		// happens.
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						try {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									(Uri.parse("tel:" + context.getResources().getString(R.string.link_number))));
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
		if(getActivity() != null){
			// The 88/99 pair is the address-picker round trip started in OnClick; an Address in
			// the "address" extra replaces defaultAdd and is shown.
			if(requestCode == 88 && resultCode == 99){
				if(data != null && data.getSerializableExtra("address") != null){
					defaultAdd = (Address) data.getSerializableExtra("address");
					fillAddress();
				}
			}else if(requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT){
				// A non-empty "type" extra from the payment screen is written into payOrder before
				// paying; without it payOrder keeps the pay type it already had.
				if(data != null && !TextUtils.isEmpty(data.getStringExtra("type"))){
					payOrder.setPayType(data.getStringExtra("type"));
				}
				// 重试计数只在首次支付前清零
				payFailures = 0;
				doLocalPay();
			}
		}
	}
}
