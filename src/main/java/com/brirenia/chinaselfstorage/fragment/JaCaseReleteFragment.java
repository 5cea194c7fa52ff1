/*
 * Lets the user extend the rental of the box passed to the activity under "order": it loads the
 * current details from the server, computes the cost of the extra months as they are typed,
 * submits them, sends the user to the payment screen, and records the payment with
 * AllLocalPayRequest. The bean in currJacase is shared state: the fetch fills in its server
 * fields, the text watcher sets its post month, and the confirm click sets its total cost before
 * it is sent. payOrder links the confirm response, the payment result and doLocalPay, and it is
 * kept across recreation. The content stays hidden until the details request answers.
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
import com.brirenia.chinaselfstorage.api.request.jacase.FindJacaseReletInfoRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.ReletJacaseOrderConfirmRequest;
import com.brirenia.chinaselfstorage.api.request.order.AllLocalPayRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.jacase.FindJacaseReletInfoResponse;
import com.brirenia.chinaselfstorage.api.response.jacase.ReletJacaseOrderConfirmResponse;
import com.brirenia.chinaselfstorage.api.response.order.AllLocalPayResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.global.Constant;

public class JaCaseReleteFragment extends BaseFragment{
    @ViewInject(R.id.id_frag_wfbox_relet_no)//订单号
    private TextView tv_no ;

    @ViewInject(R.id.id_frag_wfbox_relet_starttime)//开始时间
    private TextView tv_startTime ;

    @ViewInject(R.id.id_frag_wfbox_relet_storeadd) //仓储地址
    private TextView tv_storeAdd ;

    @ViewInject(R.id.id_frag_wfbox_relet_total)//合计（租借费用）
    private TextView tv_total ;

    @ViewInject(R.id.id_frag_wfbox_relet_month)//合同月数
    private TextView tv_month;

    /**
     * Shows the cost of the extra months; the text watcher writes the same value here and to
     * tv_total.
     */
    @ViewInject(R.id.id_frag_wfbox_relet_cost)
    private TextView tv_cost;

    @ViewInject(R.id.id_frag_wfbox_relet_reletMonth) //续租月数
    private EditText et_reletMonth;

    @ViewInject(R.id.id_frag_wfbox_relet_name)//名称
    private TextView tv_name;


    /**
     * Taken from the intent, updated by findJacaseInfo, the text watcher and the click handler,
     * and passed whole to both server requests.
     */
    private JaCaseBean currJacase ;
    private Dialog dialog;
    protected PayOrder payOrder;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_jabox_relet_layout, null);

        ViewUtils.inject(this,view);

        // Stays hidden until findJacaseInfo gets an answer; both of its callbacks show the
        // content.
        setContentShown(false);

        // The watcher reads currJacase, which initData sets, so typing before initData has run
        // would find it null.
        et_reletMonth.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or anything but one to nine digits, counts as 0 months. The value is
                // stored as the post month, which the confirm button reads.
                int reletMonth = TextUtils.isEmpty(String.valueOf(s)) || !String.valueOf(s).matches("\\d{1,9}") ? 0: Integer.parseInt(String.valueOf(s));

                // A value of 0 is stored too, so the confirm click can reject an empty or invalid
                // entry.
                currJacase.setPostMonth(reletMonth);

                // The cost is months times unit price, passed to AbMathUtil.round with 2; for
                // example 3 months at 25.5 gives 76.5.
                tv_cost.setText(AbMathUtil.round(reletMonth * currJacase.getPrice(),2)+"");

                tv_total.setText(AbMathUtil.round(reletMonth *currJacase.getPrice(),2)+"");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    protected void initData() {

        // The caller must put a JaCaseBean under "order"; the bean is not null-checked before it
        // goes into the details request.
        currJacase = (JaCaseBean) getActivity().getIntent().getSerializableExtra("order") ;

        setActionBarDefault("延期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        },null,null);

        findJacaseInfo();
    }

    private void findJacaseInfo(){
        FindJacaseReletInfoRequest request = new FindJacaseReletInfoRequest(currJacase);
        
        request.start(context, new APIResponseHandler<FindJacaseReletInfoResponse>() {
            @Override public void handleResponse(FindJacaseReletInfoResponse response) {
                if (getActivity() != null){
                    setContentShown(true);

                    if (response.getStatus() == NetConfig.POST_OK){

                        JaCaseBean jaCaseBean = response.getJaCaseBean() ;

                        // Only address, month count, name, price and order number are copied from
                        // the server; the rent start date and every other field keep the values
                        // from the intent. A null bean leaves the views empty and shows no
                        // message.
                        if (jaCaseBean != null){
                            currJacase.setAddress(jaCaseBean.getAddress());
                            currJacase.setMonth(jaCaseBean.getMonth());
                            currJacase.setName(jaCaseBean.getName());
                            currJacase.setPrice(jaCaseBean.getPrice());
                            currJacase.setOrderNo(jaCaseBean.getOrderNo());
                            fillData();
                        }
                    }else {
                        // A non-OK status only shows a generic toast; nothing retries the request.
                        AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...") ;
                    }
                }
            }

            @Override public void handleError(String errorCode, String errorMessage) {

                if (getActivity() != null){
                    setContentShown(true);
                    // Shows the server's error message when there is one, otherwise the generic
                    // text.
                    AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)? "哎呀!崩溃了,请重试...":errorMessage) ;
                }
            }
        });
    }

    /**
     * Runs only after a successful details fetch; the cost and total views are filled only when
     * the user types a month count.
     */
    protected void fillData() {

        if (currJacase!= null){
            tv_no.setText(AbStrUtil.parseEmpty(currJacase.getOrderNo())) ;

            tv_name.setText(AbStrUtil.parseEmpty(currJacase.getName())) ;

            tv_storeAdd.setText(AbStrUtil.parseEmpty(currJacase.getAddress())) ;

            tv_startTime.setText(AbStrUtil.parseEmpty(currJacase.getRentStartDate())) ;

            // Concatenating with "" makes the argument a String, so setText does not treat the
            // number as a resource id.
            tv_month.setText(currJacase.getMonth()+"");



        }
    }

    @OnClick(R.id.bt_order_confirm)
    public void OnClick(View view) {
        if (view.getId() == R.id.bt_order_confirm){


            if (currJacase != null){

                // The total is computed again from the stored month count just before submitting,
                // so the request carries the latest value; for example 2 months at price 30 gives
                // 60.0. It is set even when the count is 0, and the zero check then stops the
                // submission with a toast.
                currJacase.setTotalCost(AbMathUtil.round(currJacase.getPostMonth() * currJacase.getPrice(),2).doubleValue());
                
                if (currJacase.getPostMonth() == 0){
                    AbToastUtil.showCustomerToast(context, "请填写延期时间") ;
                }else {
                    confirmOrder() ;
                }
                
            }else {
                AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...") ;
            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog and sends the updated bean. A POST_OK status with a
     * non-null order opens the payment screen; every other outcome calls postErro, whose confirm
     * button calls this method again.
     */
    private void confirmOrder() {
        dialog = createLoadingDialog(context, "订单提交中,请稍候...");
        dialog.setCancelable(false);
        dialog.show();

        ReletJacaseOrderConfirmRequest request = new ReletJacaseOrderConfirmRequest(currJacase);

        request.start(context, new APIResponseHandler<ReletJacaseOrderConfirmResponse>() {

            @Override
            public void handleResponse(ReletJacaseOrderConfirmResponse response) {

                // Skips all UI work when the response arrives after the fragment has left its
                // activity.
                if (getActivity() != null) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (response.getStatus() == NetConfig.POST_OK) {
                        
                        // Kept for onActivityResult and doLocalPay, and saved in
                        // onSaveInstanceState.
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

    //提交订单失败时调用
    protected void postErro() {
        // Confirm resubmits the same bean through confirmOrder; cancel only closes the dialog.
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
     * Counts network errors of doLocalPay within one payment round; onActivityResult sets it back
     * to 0 before each round.
     */
    private int payFailures;//支付请求失败次数
    private void doLocalPay() {

        // The request is built from payOrder, which carries the pay type returned by the payment
        // screen, and the fixed argument 3.
        AllLocalPayRequest request = new AllLocalPayRequest(payOrder, 3) ;

        request.start(context, new APIResponseHandler<AllLocalPayResponse>() {
            @Override public void handleResponse(AllLocalPayResponse response) {

                if (getActivity() != null){

                    if (response.getStatus() == NetConfig.POST_OK) {

                        // On success a toast is shown and only this activity is closed.
                        AbToastUtil.showCustomerToast(context, "付款成功");
                        getActivity().finish();

                    }else {
                        payErro();
                    }
                }
            }

            @Override public void handleError(String errorCode, String errorMessage) {

                if (getActivity() != null){

                    payFailures ++ ;

                    // There is one automatic retry. The first error sets payFailures to 1 and resends;
                    // the second sets it to 2 and shows the pay error dialog. A non-100 response
                    // shows that dialog at once.
                    if (payFailures>=2){
                        payErro();
                    }else {
                        doLocalPay();
                    }
                }
            }
        });
    }

    //支付错误时调用
    protected void payErro() {
        // The dialog cannot be cancelled; its button opens the dialer with the number from
        // R.string.link_number, without placing a call. Any exception from starting the intent is
        // caught and ignored.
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

            // Only PAY_RESULT from the payment request starts recording the payment; any other
            // result leaves the user on this screen with the order unpaid.
            if(requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT){
                if(data != null && !TextUtils.isEmpty(data.getStringExtra("type"))){
                    // The pay type from the server is replaced only when the payment screen
                    // returned a non-empty "type".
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
