/*
 * Collects the details of a storage-box order on one form and submits it to the server. initData
 * builds a WfBoxOrder from the logged-in user and the "wfbox" intent extra, then loads the default
 * address and the store list for the chosen city in parallel. Clicks, pop-ups and activity results
 * each fill one part of that shared order object. The confirm button validates the fields in a
 * fixed order and only then posts the order. A successful reply opens the confirmation screen with
 * the order attached.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;
import ab.util.AbViewUtil;
import ab.util.model.ChoiceDate;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.LocationActivity;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxOrderConfirmActivity;
import com.brirenia.chinaselfstorage.adpter.WfBoxChoiceShopAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.FindDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllShopsRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.CommitWfboxOrderRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.FindDefaultAddressResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllShopsResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.CommitWfBoxOrderResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.bean.WfBox;
import com.brirenia.chinaselfstorage.bean.WfBoxOrder;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.List;

public class FillInfo_WfBoxFragment extends BaseFragment{
    @ViewInject(R.id.id_frag_fill_wfbox_certificate)
    private TextView tv_certificate;
    @ViewInject(R.id.ll_id_card)
    private LinearLayout ll_id_card;
    /**
     * Certificate-type pop-up; it is created on demand by showPopWindow and dismissed when it is
     * tapped again or an item is picked.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.id_frag_fill_wfbox_linkman)
    private TextView tv_name;
    @ViewInject(R.id.id_frag_fill_wfbox_phone)
    private TextView tv_phone;
    @ViewInject(R.id.id_frag_fill_wfbox_addDetails)
    private TextView tv_details;
    @ViewInject(R.id.id_frag_fill_wfbox_area)
    private TextView tv_area;
    @ViewInject(R.id.id_frag_wfbox_fill_input_redcode)
    private TextView tv_redPacket;
    @ViewInject(R.id.id_frag_wfbox_fill_pickTime_et)
    private EditText et_pickTime;
    @ViewInject(R.id.id_frag_wfbox_fill_pickTimeOther_et)
    private EditText et_pickTimeOther;
    @ViewInject(R.id.id_frag_wfbox_fill_takenow_cb)
    private CheckBox cb_takeNow;
    @ViewInject(R.id.id_frag_wfbox_fill_takeother_cb)
    private CheckBox cb_takeOtherTime;
    @ViewInject(R.id.id_frag_wfbox_fill_count)
    private EditText et_count;
    @ViewInject(R.id.id_frag_wfbox_fill_month)
    private EditText et_monthCount;
    @ViewInject(R.id.id_frag_wfbox_fill_totalAmount)
    private TextView tv_totalAmount;
    @ViewInject(R.id.id_frag_wfbox_fill_idcard)
    private EditText et_idCard;
    @ViewInject(R.id.id_frag_wfbox_fill_sale_hint)
    private LinearLayout ll_redpacket_validate;
    @ViewInject(R.id.id_frag_wfbox_fill_sp)
    private Spinner sp_shop;
    @ViewInject(R.id.id_frag_wfbox_fill_othertime)
    private View id_frag_wfbox_fill_othertime;

    private User currUser;
    /**
     * Stores returned by the last successful store request, in the same order as the spinner rows,
     * so a spinner position indexes straight into this list.
     */
    private List<ChoiceShopBean> datas;
    private Address defaultAdd;
    /**
     * Blocking dialog shown only while an order is being submitted; it is kept apart from the
     * store-loading dialog in the field below.
     */
    private Dialog progressDailog;
	private RedPackage redPackage;
	/**
	 * The order being built; every handler in the class writes into this one object, and it is
	 * sent as is both to the server and to the confirmation screen.
	 */
	private WfBoxOrder currOrder;
	private WfBox currWfBox;
    /**
     * Loading dialog for store retries and reloads after a city is chosen; the store callbacks
     * dismiss whatever dialog this field holds at that moment.
     */
    private Dialog dialog;
	
	private AbDialogUtil.MyPop myDatePop;
	private View dateChoicePop;
	/**
	 * View id that opened the date wheel; on confirm it decides whether the date fills the
	 * delivery time or the other pickup time.
	 */
	private int currDateClickId;
    
    protected void initData() {
    	//初始化
    	currOrder =new WfBoxOrder();
    	
    	// The user id and stored id-card number are read from this locally stored user.
    	currUser=UserDao.getUser(context);
    	currWfBox= (WfBox) getActivity().getIntent().getSerializableExtra("wfbox");

    	currOrder.setUserId(currUser.getId());//用户id
    	currOrder.setWfBox(currWfBox);//吾房盒
    	
    	et_idCard.setText(currUser.getIdCard());
    	
        setActionBarDefault("填写信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
        
        // Keeps the order's store in step with the spinner; the guard ignores selection events
        // fired before any store list has arrived.
        sp_shop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int postion, long rowId) {
    			if (datas != null && datas.size()>0) {
    				currOrder.setChoiceShop(datas.get(postion));
				}
    		}

			@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	}); 
        
        //加载默认收货地址
        findDefaultAddress();
        // Both loads run asynchronously and finish in any order, each updating its own part of the
        // order.
        getAllChoices();
        
        if (currWfBox != null) {
			// Initial total is unit price times count; for example, a price of 12.5 and a count of
			// 3 passes 37.5 to AbMathUtil.round with 2.
			tv_totalAmount.setText(""+AbMathUtil.round(currWfBox.getPrice()*currWfBox.getCount(),2));
			et_count.setText(""+currWfBox.getCount());
		}
    }
    
    @Override
	protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_fill_wfbox_layout, null);
        ViewUtils.inject(this, view);
        return view;
	}

    //加载所有商家列表
    private void getAllChoices() {
    	// With no city chosen the request is skipped and LocationActivity is opened with request
    	// code 100; onActivityResult restarts this load when result code 101 comes back.
    	if (BaseApplication.getChoicedCity() == null) {
    		showWarningDialog("提示", "请选择所在城市", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					Intent intent = new Intent(getActivity(),LocationActivity.class);
					startActivityForResult(intent, 100);
				}
			});
		}else {
			FindAllShopsRequest choiceRequest=new FindAllShopsRequest(BaseApplication.getChoicedCity());
			
			choiceRequest.start(context, new APIResponseHandler<FindAllShopsResponse>() {
				@Override
				public void handleResponse(FindAllShopsResponse response) {
					if (getActivity() != null) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// An empty list is a dead end: the warning's button closes the whole
						// activity. A null list or a non-OK status offers a retry instead.
						if (response.getStatus()==NetConfig.POST_OK) {
							if (response.getDatas()!=null) {
								if (response.getDatas().size()==0) {
									showWarningDialog("提示", "暂无门店信息", "确定", new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
											getActivity().finish();
										}
									});
								}else {
									datas = response.getDatas();
									// Preselects the first store so the order has a store even
									// before the spinner fires its first selection event.
									currOrder.setChoiceShop(datas.get(0));
									sp_shop.setAdapter(new WfBoxChoiceShopAdapter(context, R.layout.spinner, datas, sp_shop));
								}
							}else {
								postErro();
							}
						}else {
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
    
    private void postErro(){
		showWarningDialog2("提示", "加载门店失败,是否重试?", "确定", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// The request starts before the loading dialog is created and stored, so its
				// callback dismisses the dialog held in the shared field.
				getAllChoices();
				dialog = createLoadingDialog(context, "加载中,请稍候...");
				dialog.show();
			}
		}, "取消", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
	}

	//获取默认收货地址
    private void findDefaultAddress() {
		FindDefaultAddressRequest request = new FindDefaultAddressRequest(currUser.getId());
		request.start(context, new APIResponseHandler<FindDefaultAddressResponse>() {

			@Override
			public void handleResponse(FindDefaultAddressResponse response) {
				if (getActivity() != null) {
					// The content area is shown on every response or error, so a failed address
					// lookup still leaves the form usable.
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						defaultAdd = response.getData();
						fillAddress();
					}else {
						// Status 200 shows the no-address hint; any other status the generic retry
						// toast.
						if (response.getStatus() == NetConfig.NOT_FIND) {
							AbToastUtil.showCustomerToast(context, "您没有添加地址,快去添加哟");
						} else {
							AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
						}
					}
				}
			}	

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
				}
			}
		});
	}
    
    protected void fillAddress(){
    	if (defaultAdd != null) {
    		// Only a non-null address is copied into the order; otherwise the order keeps no
    		// address and the confirm button asks for one.
    		currOrder.setAddress(defaultAdd);
    		tv_name.setText(AbStrUtil.parseEmpty(defaultAdd.getContact()));
        	tv_phone.setText(AbStrUtil.parseEmpty(defaultAdd.getMobile()));
        	tv_details.setText(AbStrUtil.parseEmpty(defaultAdd.getDetailAddress()));
        	// The area line is written when either part is present, so a city with no district
        	// shows "City-" and the other case shows "-District".
        	if (!TextUtils.isEmpty(defaultAdd.getCity()) || !TextUtils.isEmpty(defaultAdd.getDistrict())) {
				tv_area.setText(AbStrUtil.parseEmpty(defaultAdd.getCity())+"-"+AbStrUtil.parseEmpty(defaultAdd.getDistrict()));
			}
		}
    }
    
    @OnClick({R.id.bt_order_confirm,R.id.ll_id_card,
    	R.id.id_pop_fill_wfbox_idcard,R.id.id_pop_fill_wfbox_passport,
    	R.id.id_pop_fill_wfbox_soldier,R.id.rl_wfbox_sendtime,R.id.rl_address_info,R.id.tv_choice_date_confirm,
    	R.id.tv_choice_date_cancle,R.id.id_frag_wfbox_fill_input_redcode,R.id.id_frag_wfbox_fill_takenow,
    	R.id.id_frag_wfbox_fill_takeother,R.id.id_frag_wfbox_fill_othertime})
    public void OnClick(View view){
    	int id = view.getId();
    	if (id == R.id.bt_order_confirm) {
    		// an empty field, or anything but one to nine digits, counts as 0 so the checks below
    		// report it
    		String countText = et_count.getText().toString().trim();
    		currOrder.getWfBox().setCount(TextUtils.isEmpty(countText) || !countText.matches("\\d{1,9}") ? 0 : Integer.parseInt(countText));
    		String monthText = et_monthCount.getText().toString().trim();
    		currOrder.setSaveTime(TextUtils.isEmpty(monthText) || !monthText.matches("\\d{1,9}") ? 0 : Integer.parseInt(monthText));
    		// The spinner's current item replaces the store set by the listener; before any
    		// adapter is set, the spinner returns null and the store check below catches it.
    		currOrder.setChoiceShop((ChoiceShopBean) sp_shop.getSelectedItem());
    		currOrder.setIdCard(et_idCard.getText().toString());
    		// The checks run in order, and only the first failure is shown as a toast; the order
    		// is submitted only when all of them pass.
    		if (currOrder.getAddress()==null) {
    			AbToastUtil.showCustomerToast(context, "请选择收货地址");
			}else if (TextUtils.isEmpty(currOrder.getIdCard())) {
				AbToastUtil.showCustomerToast(context, "请填写证件号码");
			}else if (TextUtils.isEmpty(currOrder.getTakeType())) {
				AbToastUtil.showCustomerToast(context, "请选择取走方式");
			}else if ("0".equals(currOrder.getTakeType()) && currOrder.getPickTime() == null) {
				AbToastUtil.showCustomerToast(context, "请选择送达时间");
			}else if ("1".equals(currOrder.getTakeType()) && currOrder.getOtherTakeTime() == null) {
				AbToastUtil.showCustomerToast(context, "请选择另约时间");
			}else if (currOrder.getWfBox().getCount() == 0) {
				AbToastUtil.showCustomerToast(context, "请填写物品数量");
			}else if (currOrder.getSaveTime() == 0) {
				AbToastUtil.showCustomerToast(context, "请填写存放时间");
			}else if (currOrder.getChoiceShop() == null) {
				AbToastUtil.showCustomerToast(context, "请选择所在门店");
			}else {
				countWfBox();
			}
		}else if (id == R.id.ll_id_card) {
			showPopWindow(view);
		}else if (id == R.id.rl_address_info) {
			Intent intent = new Intent(context,MineAddressActivity.class);
			intent.putExtra("type", "order");
			startActivityForResult(intent, 88);
		}else if (id==R.id.id_pop_fill_wfbox_idcard || id==R.id.id_pop_fill_wfbox_passport || id==R.id.id_pop_fill_wfbox_soldier) {
			if (popupWindow!=null && popupWindow.isShowing()) {
	    		popupWindow.dismiss();
	    	}
			tv_certificate.setText(((TextView)view).getText().toString());
			// The order stores the label text of the tapped item as the certificate type, not a
			// code.
			currOrder.setIdCardType(tv_certificate.getText().toString());
		}else if (id == R.id.rl_wfbox_sendtime) {
			currDateClickId = view.getId();
			showDateWheel();
		}else if (id== R.id.tv_choice_date_confirm) {
			// Reads the wheel's current selection; the date is always written into the order,
			// which is what the take-time checks look at.
			ChoiceDate showDate = AbDialogUtil.showDate();
        	
        	StringBuffer sb=new StringBuffer();
        	sb.append(showDate.getYear()).append("-").append(showDate.getMonth()).append("-").append(showDate.getDay());
        	sb.append("\t").append(showDate.getHour()).append(":").append(showDate.getMinute()).append("-");
        	// The slot end is the start hour plus one with the same minute. For example, hour "14"
        	// and minute "30" give "14:30-15:30", and hour "23" ends at "0:30".
        	sb.append((Integer.parseInt(showDate.getHour())+1) % 24).append(":").append(showDate.getMinute());
        	// Any opener other than the delivery-time row, which here can only be the other-time
        	// row, fills the other pickup time.
        	if (currDateClickId == R.id.rl_wfbox_sendtime) {
        		et_pickTime.setText(AbStrUtil.parseEmpty(sb.toString()));
        		currOrder.setPickTime(showDate);
			}else {
				et_pickTimeOther.setText(AbStrUtil.parseEmpty(sb.toString()));
				currOrder.setOtherTakeTime(showDate);
			}
	        AbToastUtil.showCustomerToast(context, "您选择了"+AbDialogUtil.showDate());
			// Confirm is reachable only from the date pop-up, so myDatePop is already set when
			// this runs.
			myDatePop.getPopupWindow().dismiss();
		}else if (id == R.id.tv_choice_date_cancle) {
			if (myDatePop!=null && myDatePop.getPopupWindow()!=null && myDatePop.getPopupWindow().isShowing()) {
				myDatePop.getPopupWindow().dismiss();
			}
		}else if (id == R.id.id_frag_wfbox_fill_input_redcode) {
			Intent intent = new Intent(context,MinePackageActivity.class);
			intent.putExtra("type", "order");
			startActivityForResult(intent, Constant.REDPACKET_REQUEST);
		}else if (id == R.id.id_frag_wfbox_fill_takenow) {
			// Tapping an already checked option does nothing, so the two boxes stay mutually
			// exclusive and exactly one take type is recorded after the first choice.
			if (!cb_takeNow.isChecked()) {
				currOrder.setTakeType("0");
				cb_takeNow.setChecked(true);
				cb_takeOtherTime.setChecked(false);
				id_frag_wfbox_fill_othertime.setVisibility(View.GONE);
			}
		}else if (id == R.id.id_frag_wfbox_fill_takeother) {
			if (!cb_takeOtherTime.isChecked()) {
				currOrder.setTakeType("1");
				cb_takeOtherTime.setChecked(true);
				cb_takeNow.setChecked(false);
				id_frag_wfbox_fill_othertime.setVisibility(View.VISIBLE);
			}
		}else if (id == R.id.id_frag_wfbox_fill_othertime) {
			currDateClickId = view.getId();
			showDateWheel();
		}
    }
    
    private void countWfBox() {
    	progressDailog = createLoadingDialog(context, "提交信息中,请稍候...");
		// Cannot be cancelled, so the form cannot be submitted again while the request is in
		// flight.
		progressDailog.setCancelable(false);
		progressDailog.show();
		CommitWfboxOrderRequest commitOrderRequest=new CommitWfboxOrderRequest(currOrder);
		commitOrderRequest.start(context, new APIResponseHandler<CommitWfBoxOrderResponse>() {

			@Override
			public void handleResponse(CommitWfBoxOrderResponse response) {
				if (getActivity() != null) {
					if (progressDailog != null && progressDailog.isShowing()) {
						progressDailog.dismiss();
					}
					// Status 200 is still treated as success: the order goes on, but a toast says
					// the coupon is invalid.
					if (response.getStatus() == NetConfig.POST_OK || response.getStatus() == 200) {
						if (response.getStatus() == 200) {
							AbToastUtil.showCustomerToast(context, "优惠券无效");
						}
						// If the server returns no pricing bean, the dialog closes and nothing
						// more happens.
						if (response.getWfBoxCountBean()!=null) {
							currOrder.setWfBoxCountBean(response.getWfBoxCountBean());
							Intent intent=new Intent(context, WfBoxOrderConfirmActivity.class);
							// The whole order, including the server's pricing, goes to the
							// confirmation screen under the key "orderinfo".
							intent.putExtra("orderinfo", currOrder);
							startActivity(intent);
						}
					}else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}
			
			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (progressDailog != null && progressDailog.isShowing()) {
						progressDailog.dismiss();
					}
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
				}
			}
		});
	}

    private void showDateWheel() {
		// Acts as a toggle: a second tap closes the open wheel instead of stacking a new one.
		if (myDatePop != null && myDatePop.getPopupWindow()!=null && myDatePop.getPopupWindow().isShowing()) {
			myDatePop.getPopupWindow().dismiss();
		}else {
			dateChoicePop = View.inflate(context,R.layout.pop_choice_ymdhm_layout, null);
			myDatePop = AbDialogUtil.showDatePopWindow(context, dateChoicePop, getActivity().getWindow().getDecorView());
			// Binds the wheel's confirm and cancel buttons to OnClick, because their ids are
			// listed in its OnClick annotation.
			ViewUtils.inject(this, dateChoicePop);
		}
	}
    
    private void showPopWindow(View view) {
		if (popupWindow!=null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			View contentView = View.inflate(context, R.layout.popwindow_fill_info_layout, null);
			ViewUtils.inject(this, contentView);
			// The pop-up is made as wide as the certificate row it drops down from.
			int width = AbViewUtil.getViewWidth(ll_id_card);
			popupWindow = AbDialogUtil.showPopWindow(context, view, contentView, width);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 88 with result 99 means an address was picked in MineAddressActivity; a
		// missing "address" extra leaves the current one unchanged.
		if (requestCode ==88 && resultCode==99) {
			if (data != null) {
				if (data.getSerializableExtra("address")!= null) {
					defaultAdd = (Address) data.getSerializableExtra("address");
					fillAddress();
				}
			}
		}else if (requestCode ==Constant.REDPACKET_REQUEST && resultCode==Constant.REDPACKET_RESULT) {
			if (data.getSerializableExtra("redpacket")!=null) {
    			redPackage = (RedPackage) data.getSerializableExtra("redpacket");
    			// The code is shown whether or not the packet is usable; only state "1" attaches
    			// it to the order, and any other state clears it and shows the invalid hint.
    			tv_redPacket.setText(AbStrUtil.parseEmpty(redPackage.getPacketCode()));
    			if (!"1".equals(redPackage.getState())) {
    				currOrder.setRedPackage(null);
    				ll_redpacket_validate.setVisibility(View.VISIBLE);
				}else {
					currOrder.setRedPackage(redPackage);
					ll_redpacket_validate.setVisibility(View.GONE);
				}
			}
		}else if (requestCode ==100 && resultCode==101) {
			if (getActivity()!=null) {
				// Shows the shared loading dialog before reloading, so the store callbacks have a
				// dialog to dismiss.
				dialog = createLoadingDialog(context, "加载中,请稍候...");
				dialog.show();
				getAllChoices();
			}
		}
	}
}
