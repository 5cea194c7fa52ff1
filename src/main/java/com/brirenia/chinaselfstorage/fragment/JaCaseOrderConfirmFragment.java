/*
 * Shows the box order passed to the hosting activity under "orderinfo", submits it to the server,
 * hands the returned pay order to the payment-mode screen, and after a successful payment result
 * sends a second request that records the payment. initView inflates and injects the views,
 * initData loads the stored user and the order and calls fillData, and the confirm button starts
 * confirmOrder. A successful submission stores payOrder and starts PaymentModeActivity for a
 * result. onActivityResult then calls doLocalPay. payOrder links these steps and is saved in the
 * instance state; a failed submission leads to a retry dialog, and a failed payment leads to a
 * dialog that opens the dialer.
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
import com.brirenia.chinaselfstorage.activity.ChoiceJaCaseActivity;
import com.brirenia.chinaselfstorage.activity.FillInfo_JaCaseActivity;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.jacase.ConfirmJacaseOrderRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.JaCaseOrderPayRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.jacase.ConfirmJacaseOrderResponse;
import com.brirenia.chinaselfstorage.api.response.jacase.JaCaseOrderPayResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.JABoxCountBean;
import com.brirenia.chinaselfstorage.bean.JABoxOrder;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.util.AppManager;

/**
 * 确认订单界面
 */

public class JaCaseOrderConfirmFragment extends BaseFragment {
    /**
     * These fields are bound by ViewUtils.inject in initView, and fillData writes to them, so the
     * view must be injected before fillData runs.
     */
    @ViewInject(R.id.id_frag_wfbox_confirm_linkman)//联系人
    TextView tv_linkMan;
    @ViewInject(R.id.id_frag_wfbox_confirm_linkphone)//联系电话
    TextView tv_linkPhone;
    @ViewInject(R.id.id_frag_wfbox_confirm_adddetails)//地址详情
    TextView tv_addDetails ;
    @ViewInject(R.id.id_frag_wfbox_confirm_area)//区域
    TextView tv_area ;
    @ViewInject(R.id.id_frag_wfbox_confirm_picktime)//取件时间
    TextView tv_pickTime;
    @ViewInject(R.id.id_frag_wfbox_confirm_othertime)//其它时间
    TextView tv_otherTime;
    @ViewInject(R.id.id_frag_wfbox_confirm_count) //箱数
    TextView tv_count;
    @ViewInject(R.id.id_frag_wfbox_confirm_savetime)//存放时长
    TextView tv_saveTime;

    @ViewInject(R.id.id_frag_wfbox_confirm_payaccount)//支付金额
    TextView tv_account;
    @ViewInject(R.id.id_frag_wfbox_confirm_totalaccount)//合计
    TextView tv_totalAccount;
    @ViewInject(R.id.id_frag_wfbox_confirm_managerfee)//管理型费用
    TextView tv_manageFee;
    @ViewInject(R.id.id_frag_wfbox_confirm_twiceFee)//多次搬运费用
    TextView tv_twiceFee;
    @ViewInject(R.id.id_frag_wfbox_confirm_ticket)//代金卷
    TextView tv_couponFee;

    /**
     * Each submission creates a new loading dialog; the callbacks dismiss it only if it is still
     * showing.
     */
    private Dialog dialog;
    /**
     * Read from the intent and passed whole to the confirm request; when it is null, fillData
     * leaves every view as the layout defines it.
     */
    private JABoxOrder orderInfo;
    private User currUser;
    /**
     * Set from the server's confirm response, read by onActivityResult and doLocalPay, and written
     * to the saved instance state.
     */
    protected PayOrder payOrder;

    @Override protected void initData() {

        // The locally stored user is sent with the order in the confirm request.
        currUser = UserDao.getUser(context);

        // The caller must put a JABoxOrder under "orderinfo", or this cast fails.
        orderInfo = (JABoxOrder) getActivity().getIntent().getSerializableExtra("orderinfo");

        setActionBarDefault("确认订单", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The back action closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        }, null,null);

        fillData();
    }

    @Override protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_jacase_confirm_order_layout, null);
        // Binds the annotated fields and the @OnClick handler to this view; without it the fields
        // stay null and the confirm button does nothing.
        ViewUtils.inject(this, view);
        // All data come from the intent, so no loading state is needed and the content is shown at
        // once.
        setContentShown(true);
        return view;
    }

    /**
     * Address, pick time and price bean are each checked separately, so a missing one leaves only
     * its own views unfilled.
     */
    private void fillData() {

        if (orderInfo != null){

            Address address = orderInfo.getAddress() ;

            if (address != null){

                tv_linkMan.setText(AbStrUtil.parseEmpty(address.getContact()));
                tv_linkPhone.setText(AbStrUtil.parseEmpty(address.getMobile()));
                tv_addDetails.setText(AbStrUtil.parseEmpty(address.getDetailAddress()));
                // The dash is always written, with city on the left and district on the right.
                tv_area.setText(AbStrUtil.parseEmpty(address.getCity()) + "-" + AbStrUtil.parseEmpty(address.getDistrict()));
           }

            ChoiceDate pickTime = orderInfo.getPickTime() ;

            if (pickTime != null){

                StringBuffer sb = new StringBuffer() ;

                // Builds the text as "year.month.day hour:minute" from the values the getters
                // return, with no padding added here.
                sb.append(pickTime.getYear()).append(".").append(pickTime.getMonth()).append(".").append(pickTime.getDay()).append(" ")
                        .append(pickTime.getHour()).append(":").append(pickTime.getMinute()) ;

                tv_pickTime.setText(AbStrUtil.parseEmpty(sb.toString()));
            }

            // Concatenating with "" makes the argument a String, so setText shows the number
            // instead of treating it as a resource id.
            tv_count.setText(orderInfo.getCount() + "");

            tv_saveTime.setText(orderInfo.getSaveTime() + "");

            JABoxCountBean jaBoxCountBean = orderInfo.getJaBoxCountBean() ;

            if (jaBoxCountBean != null){

                tv_account.setText(jaBoxCountBean.getPayAccount()+"");

                tv_manageFee.setText(jaBoxCountBean.getManageFee()+"") ;

                tv_couponFee.setText(jaBoxCountBean.getCouponFee()+"") ;

                tv_totalAccount.setText(jaBoxCountBean.getTotalPrice()+"") ;
            }
        }
    }

    @OnClick(R.id.bt_order_confirm)
    public void OnClick(View view){

        // Only bt_order_confirm is bound by the annotation, so the switch only ever reaches the
        // first case.
        switch (view.getId()) {

            case R.id.bt_order_confirm://确认订单
                confirmOrder() ;
                break;
            default:
                break;
        }
    }

    /**
     * Each call shows a non-cancelable loading dialog and sends the order with the user. A POST_OK
     * status with a non-null order opens the payment screen; every other outcome calls postErro,
     * whose confirm button calls this method again, so the user decides how many times to retry.
     */
    private void confirmOrder(){

        dialog = createLoadingDialog(context, "提交订单中,请稍后...");
        dialog.setCancelable(false);
        dialog.show();

        ConfirmJacaseOrderRequest request = new ConfirmJacaseOrderRequest(orderInfo, currUser);

        request.start(context, new APIResponseHandler<ConfirmJacaseOrderResponse>() {

            @Override
            public void handleResponse(ConfirmJacaseOrderResponse response) {

                // The response can arrive after the fragment has left its activity; in that case
                // all UI work is skipped.
                if (getActivity() != null){

                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    if (response.getStatus() == NetConfig.POST_OK){

                        payOrder = response.getOrder() ;

                        if (payOrder == null){
                            postErro();
                            return;
                        }

                        // Launched from the fragment, so the result comes back to this fragment's
                        // onActivityResult under PAY_REQUEST.
                        Intent intent = new Intent(context, PaymentModeActivity.class);
                        intent.putExtra("order", payOrder);
                        startActivityForResult(intent, Constant.PAY_REQUEST) ;

                    }else {
                        postErro();
                    }
                }
            }

            @Override
            public void handleError(String errorCode, String errorMessage) {

                if (getActivity() != null){

                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                    postErro();
                }
            }
        });
    }

    /**
     * Counts network errors of doLocalPay within one payment round; onActivityResult sets it back
     * to 0 before each round.
     */
    private int payFailures;//支付请求失败次数
    private void doLocalPay() {

        // payOrder carries the pay type chosen on the payment screen when that screen returned
        // one.
        JaCaseOrderPayRequest request = new JaCaseOrderPayRequest(payOrder);

        request.start(context, new APIResponseHandler<JaCaseOrderPayResponse>() {
            @Override public void handleResponse(JaCaseOrderPayResponse response) {

                if (getActivity() != null){

                    if (response.getStatus() == NetConfig.POST_OK) {
                        try{
                            // Closes the earlier screens of the order flow so that going back does
                            // not reopen them; any exception is ignored, and the finally block
                            // always closes this activity.
                            AppManager.getAppManager().finishActivity(ChoiceJaCaseActivity.class);
                            AppManager.getAppManager().finishActivity(FillInfo_JaCaseActivity.class);
                        }catch (Exception e){
                        }finally{
                            getActivity().finish() ;
                        }

                    }else {
                        payErro();
                    }
                }
            }

            @Override public void handleError(String errorCode, String errorMessage) {

                if (getActivity() != null){

                    // There is one automatic retry. The first error sets payFailures to 1 and resends;
                    // the second sets it to 2 and shows the pay error dialog. A non-100 response
                    // shows that dialog at once, with no retry.
                    payFailures ++ ;

                    if (payFailures>=2){
                        payErro();
                    }else {
                        doLocalPay();
                    }
                }
            }
        });
    }

    //提交订单失败时调用
    protected void postErro() {
        // Confirm resubmits through confirmOrder, which creates a fresh loading dialog; cancel
        // only closes the dialog and leaves the user on this screen.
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

    //支付错误时调用
    protected void payErro() {
        // The dialog cannot be cancelled, so the user has to press the button, which opens the
        // dialer with the number from R.string.link_number. ACTION_DIAL only fills in the number
        // and does not place the call. An exception, for example when no app handles the intent,
        // is caught and ignored.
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
        // Requires PayOrder to be Serializable; a null payOrder is stored as null.
        outState.putSerializable("payOrder", payOrder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() != null){


            // Only PAY_RESULT from the payment request starts recording; any other result code
            // leaves the order unpaid and the user on this screen.
            if(requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT){
                if(data != null && !TextUtils.isEmpty(data.getStringExtra("type"))){
                    // The server's pay type is replaced only when the payment screen returned a
                    // non-empty "type".
                    payOrder.setPayType(data.getStringExtra("type"));
                }

                // Resetting the counter gives every new payment round its own single automatic
                // retry.
                payFailures = 0;
                doLocalPay();
            }
        }
    }
}
