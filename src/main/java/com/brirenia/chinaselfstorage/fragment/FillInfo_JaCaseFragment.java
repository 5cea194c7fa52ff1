/*
 * Builds an order for the cases picked earlier (read from BaseApplication) and submits it. The
 * order is built in currOrder, the state every handler shares. initData fills it with the user and
 * cases, loads the default address from the server and binds the case list. Count and total are
 * worked out again whenever a case count or the month field changes. The confirm button checks the
 * order and sends it. A successful reply opens the confirmation screen with the order. Address and
 * red packet choices come back through onActivityResult. initData uses views injected in initView,
 * so initView must run first.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbDialogUtil;
import ab.util.AbMathUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;
import ab.util.AbViewUtil;
import ab.util.model.ChoiceDate;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.JaCaseOrderConfirmActivity;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.adpter.FillJacaseInfoAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.FindDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.CommitJacaseOrderRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.FindDefaultAddressResponse;
import com.brirenia.chinaselfstorage.api.response.jacase.CommitJacaseOrderResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.JABoxOrder;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.widget.MyListView;

import java.util.List;


public class FillInfo_JaCaseFragment extends BaseFragment {

    /**
     * The address shown on screen: the server default at first, replaced by the one picked in the
     * address screen. fillAddress copies it into currOrder.
     */
    private Address defaultAdd;

    @ViewInject(R.id.id_frag_jacase_fill_count)
    private TextView tv_count;
    @ViewInject(R.id.id_jacase_contact_area)
    private TextView tv_area;
    @ViewInject(R.id.id_frag_jacase_fill_total)
    private TextView tv_total;
    @ViewInject(R.id.id_jacase_contact_name)
    private TextView tv_name;
    @ViewInject(R.id.id_jacase_contact_phone)
    private TextView tv_phone;
    @ViewInject(R.id.id_jacase_contact_address)
    private TextView tv_details;
    @ViewInject(R.id.id_frag_jabox_fill_input_redcode)
    private TextView tv_redPacket;
    @ViewInject(R.id.id_frag_wfbox_fill_sale_hint)
    private LinearLayout ll_redpacket_validate;
    @ViewInject(R.id.id_frag_wfbox_fill_pickTime_et)
    private EditText et_pickTime;
    @ViewInject(R.id.ll_id_card)
    private LinearLayout ll_id_card;
    @ViewInject(R.id.id_frag_fill_jabox_certificate)
    private TextView tv_certificate;
    @ViewInject(R.id.id_frag_fill_jabox_idcard)
    private ClearEditText et_idCard;
    @ViewInject(R.id.id_frag_wfbox_fill_datas_lv)
    private MyListView lv_datas;
    @ViewInject(R.id.id_frag_wfbox_fill_month)
    private ClearEditText et_month;
    private User currUser;
    private PopupWindow popupWindow;
    private RedPackage redPackage;
    /**
     * Whether the case list was last toggled open. It starts false, so the first tap on the header
     * makes the list visible.
     */
    private boolean isExpand;
    /**
     * The date wheel popup. It is kept so that a second tap, or the confirm and cancel buttons,
     * can dismiss the same window.
     */
    private AbDialogUtil.MyPop myDatePop;
    private View dateChoicePop;
    /**
     * The order being built here. Every input handler writes into it, and the same object is sent
     * to the server and passed on to the confirmation screen.
     */
    private JABoxOrder currOrder;
    private Dialog progressDailog;

    @Override
    protected void initData() {

        // The order is created before anything else so the case list, address and totals all have
        // somewhere to go.
        currOrder = new JABoxOrder();
        currUser = UserDao.getUser(context);
        currOrder.setUserId(currUser.getId());
        // The cases picked earlier come from application-wide state; the same list object is then
        // handed to the adapter.
        currOrder.setJaCaseBeans(BaseApplication.getChoicedJacases());
        et_idCard.setText(currUser.getIdCard());
        setActionBarDefault("填写信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null, null);
        currUser = UserDao.getUser(context);
        // The address request is asynchronous; the content stays hidden (set in initView) until
        // its reply or error arrives.
        findDefaultAddress();
        fillDatas();

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_fill_info_jacase_layout, null);
        ViewUtils.inject(this, view);
        // The content stays hidden until findDefaultAddress gets a reply or an error.
        setContentShown(false);
        //设置月份输入时动态观察总费用
        et_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This can fire before initData has built currOrder; setTotal's null check covers
                // that case.
                setTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }


    private void findDefaultAddress() {
        FindDefaultAddressRequest request = new FindDefaultAddressRequest(currUser.getId());
        request.start(context, new APIResponseHandler<FindDefaultAddressResponse>() {
            @Override
            public void handleResponse(FindDefaultAddressResponse response) {
                // A null activity means the fragment has left the screen, so the reply is dropped
                // instead of touching views.
                if (getActivity() != null) {
                    setContentShown(true);
                    // Only POST_OK is taken as success. Any other status leaves the previous
                    // address in place and shows a generic error toast.
                    if (response.getStatus() == NetConfig.POST_OK) {
                        defaultAdd = response.getData();
                        fillAddress();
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


    private void fillDatas() {
        // With no cases picked, no adapter is set and the count and total keep their layout text.
        if (currOrder.getJaCaseBeans() != null && currOrder.getJaCaseBeans().size() > 0) {
            FillJacaseInfoAdapter adapter = new FillJacaseInfoAdapter(context, currOrder.getJaCaseBeans(), R.layout.jacase_fill_info_item, null);
            adapter.setFillJacaseInfoCallBack(new FillJacaseInfoAdapter.IFillJacaseInfoCallBack() {
                @Override
                public void callBack(JaCaseBean jaCaseBean) {
                    // The bean is matched with JaCaseBean.equals, and the first match in the
                    // order's list takes the new count. A bean that matches nothing changes no
                    // count, but the totals are still worked out again.
                    List<JaCaseBean> choicedJacases = currOrder.getJaCaseBeans();
                    if (choicedJacases.contains(jaCaseBean)) {
                        for (JaCaseBean jaCaseBean1 : choicedJacases) {
                            if (jaCaseBean1.equals(jaCaseBean)) {
                                jaCaseBean1.setCount(jaCaseBean.getCount());
                                break;
                            }
                        }
                    }
                    setTotal();
                }
            });
            lv_datas.setAdapter(adapter);
            // The first total is computed here, so the order's count is set even if the month
            // field is never edited.
            setTotal();

        }
    }

    private void setTotal() {
        // Count and total come straight from the cases and the month field, so this can be called
        // any number of times. Example: cases of 2 at 10.5 and 1 at 20 over 3 months give 63.0 +
        // 60.0, so count 3 and total 123.0. Each line is rounded to two decimals before it is
        // added.
        if (currOrder != null && currOrder.getJaCaseBeans() != null && currOrder.getJaCaseBeans().size() > 0) {
            double total = 0;
            int count = 0;
            // An empty month field, or anything but one to nine digits, counts as 0 months, so the
            // total shows 0 while the case count still adds up.
            int month = TextUtils.isEmpty(et_month.getText().toString()) || !et_month.getText().toString().matches("\\d{1,9}") ? 0 : Integer.parseInt(et_month.getText().toString());
            for (JaCaseBean jaCaseBean : currOrder.getJaCaseBeans()) {
                count += jaCaseBean.getCount();
                total += AbMathUtil.round(jaCaseBean.getCount() * jaCaseBean.getPrice() * month, 2).doubleValue();
            }
            // The confirm checks read this stored count, so it must be written even when the month
            // is 0.
            currOrder.setCount(count);
            currOrder.setTotalAmount(total);
            tv_count.setText(count + "");
            // The total is shown by plain double concatenation, so 123 appears as "123.0".
            tv_total.setText(total + "");
        }

    }

    protected void fillAddress() {
        // A null address leaves both the screen and the order's address unchanged.
        if (defaultAdd != null) {
            currOrder.setAddress(defaultAdd);
            tv_name.setText(AbStrUtil.parseEmpty(defaultAdd.getContact()));
            tv_phone.setText(AbStrUtil.parseEmpty(defaultAdd.getMobile()));
            tv_details.setText(AbStrUtil.parseEmpty(defaultAdd.getDetailAddress()));
            // When both city and district are empty the area text is left as it was. When only one
            // is empty, the text is built from parseEmpty of each part.
            if (TextUtils.isEmpty(defaultAdd.getCity()) && TextUtils.isEmpty(defaultAdd.getDistrict())) {

            } else {
                tv_area.setText(AbStrUtil.parseEmpty(defaultAdd.getCity()) + "-" + AbStrUtil.parseEmpty(defaultAdd.getDistrict()));
            }
        }
    }

    @OnClick({R.id.bt_order_confirm, R.id.ll_id_card, R.id.id_pop_fill_wfbox_idcard,
            R.id.id_pop_fill_wfbox_passport, R.id.id_pop_fill_wfbox_soldier, R.id.rl_address_info,
            R.id.rl_jabox_sendtime, R.id.id_frag_jabox_fill_input_redcode, R.id.tv_choice_date_confirm,
            R.id.tv_choice_date_cancle, R.id.id_frag_jacase_fill_datas})
    public void OnClick(View view) {
        // One handler serves the main layout and both popups. Their views are injected into this
        // fragment when each popup opens, so their clicks arrive here too.
        if (view.getId() == R.id.bt_order_confirm) {
            currOrder.setIdCard(et_idCard.getText().toString());
            // The save time is parsed the same way as in setTotal. An empty or overlong field gives
            // 0, which the save time check below rejects.
            currOrder.setSaveTime(TextUtils.isEmpty(et_month.getText().toString()) || !et_month.getText().toString().matches("\\d{1,9}") ? 0 : Integer.parseInt(et_month.getText().toString()));
            // The checks run in a fixed order and only the first failure is reported. Pick time is
            // set only by the date confirm button, and count only by setTotal.
            if (currOrder.getAddress() == null) {
                AbToastUtil.showCustomerToast(context, "请选择收货地址");
            } else if (TextUtils.isEmpty(currOrder.getIdCard())) {
                AbToastUtil.showCustomerToast(context, "请填写证件号码");
            } else if (currOrder.getPickTime() == null) {
                AbToastUtil.showCustomerToast(context, "请选择送达时间");
            } else if (currOrder.getCount() == 0) {
                AbToastUtil.showCustomerToast(context, "请选择需要存储的物品");
            } else if (currOrder.getSaveTime() == 0) {
                AbToastUtil.showCustomerToast(context, "请填写存放时间");
            } else {
                countJacase();
            }
        } else if (view.getId() == R.id.ll_id_card) {
            showPopWindow(view);
        } else if (view.getId() == R.id.id_pop_fill_wfbox_idcard
                || view.getId() == R.id.id_pop_fill_wfbox_passport
                || view.getId() == R.id.id_pop_fill_wfbox_soldier) {
            // The tapped option's own label becomes both the shown certificate type and the
            // order's ID type.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            tv_certificate.setText(((TextView) view).getText().toString());
            currOrder.setIdCardType(tv_certificate.getText().toString());

        } else if (view.getId() == R.id.rl_address_info) {
            Intent intent = new Intent(context, MineAddressActivity.class);
            intent.putExtra("type", "order");
            // Request code 88 pairs with onActivityResult, which accepts an address only when the
            // result code is 99.
            startActivityForResult(intent, 88);
        } else if (view.getId() == R.id.rl_jabox_sendtime) {
            showDateWheel();
        } else if (view.getId() == R.id.id_frag_jabox_fill_input_redcode) {
            Intent intent = new Intent(context, MinePackageActivity.class);
            intent.putExtra("type", "order");
            startActivityForResult(intent, Constant.REDPACKET_REQUEST);
        } else if (view.getId() == R.id.tv_choice_date_confirm) {
            // The date is read from the picker through AbDialogUtil.showDate() at the moment
            // confirm is tapped. The same date object is then stored as the order's pick time.
            ChoiceDate showDate = AbDialogUtil.showDate();
            StringBuffer sb = new StringBuffer();
            // The text shows a one hour window from the picked time. For example, 9:30 becomes
            // "9:30-10:30", and 23:30 "23:30-0:30".
            sb.append(showDate.getYear()).append("-").append(showDate.getMonth())
                    .append("-").append(showDate.getDay()).append("\t").append(showDate.getHour())
                    .append(":").append(showDate.getMinute()).append("-")
                    .append((Integer.parseInt(showDate.getHour()) + 1) % 24).append(":").append(showDate.getMinute());
            et_pickTime.setText(AbStrUtil.parseEmpty(sb.toString()));
            currOrder.setPickTime(showDate);
            AbToastUtil.showCustomerToast(context, "您选择了" + AbDialogUtil.showDate());
            myDatePop.getPopupWindow().dismiss();
        } else if (view.getId() == R.id.tv_choice_date_cancle) {
            if (myDatePop != null && myDatePop.getPopupWindow() != null && myDatePop.getPopupWindow().isShowing()) {
                myDatePop.getPopupWindow().dismiss();
            }
        } else if (view.getId() == R.id.id_frag_jacase_fill_datas) {
            // Each tap flips the list between shown and gone.
            if (isExpand) {
                lv_datas.setVisibility(View.GONE);
            } else {
                lv_datas.setVisibility(View.VISIBLE);
            }
            isExpand = !isExpand;
        }
    }

    /**
     * Sends the current order to the server and, on success, forwards it with the server's count
     * data to the confirmation screen.
     */
    private void countJacase() {
        if (currOrder != null) {
            progressDailog = createLoadingDialog(context, "提交信息中,请稍候...");
            // The dialog cannot be cancelled, so it blocks the screen until the request ends and a
            // second submit cannot be started meanwhile.
            progressDailog.setCancelable(false);
            progressDailog.show();
            CommitJacaseOrderRequest request = new CommitJacaseOrderRequest(currOrder);
            request.start(context, new APIResponseHandler<CommitJacaseOrderResponse>() {
                @Override
                public void handleResponse(CommitJacaseOrderResponse response) {
                    if (getActivity() != null) {
                        if (progressDailog != null && progressDailog.isShowing()) {
                            progressDailog.dismiss();
                        }
                        // Both POST_OK and 200 go on to the confirmation step. With 200 a toast
                        // first says the coupon is invalid.
                        if (response.getStatus() == NetConfig.POST_OK || response.getStatus() == 200) {
                            if (response.getStatus() == 200) {
                                AbToastUtil.showCustomerToast(context, "优惠券无效");
                            }
                            try {
                                // Without count data in the reply the dialog closes but no screen
                                // opens. Any exception while building the intent is printed and
                                // swallowed.
                                if (response.getJaBoxCountBean() != null) {
                                    currOrder.setJaBoxCountBean(response.getJaBoxCountBean());
                                    Intent intent = new Intent(context, JaCaseOrderConfirmActivity.class);
                                    intent.putExtra("orderinfo", currOrder);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
                        }
                    }
                }

                // Network or server errors show the server's message when there is one, otherwise
                // a generic toast.
                @Override
                public void handleError(String errorCode, String errorMessage) {
                    if (getActivity() != null) {
                        if (progressDailog != null && progressDailog.isShowing()) {
                            progressDailog.dismiss();
                        }
                        AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
                    }
                }
            });

        } else {
            AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
        }
    }

    private void showDateWheel() {
        // Tapping the send time row toggles the wheel. When it is not showing, a fresh layout is
        // inflated and a new popup is made every time.
        if (myDatePop != null && myDatePop.getPopupWindow() != null && myDatePop.getPopupWindow().isShowing()) {
            myDatePop.getPopupWindow().dismiss();
        } else {
            dateChoicePop = View.inflate(context, R.layout.pop_choice_ymdhm_layout, null);
            myDatePop = AbDialogUtil.showDatePopWindow(context, dateChoicePop, getActivity().getWindow().getDecorView());
            // Injecting the popup layout binds its confirm and cancel buttons to OnClick.
            ViewUtils.inject(this, dateChoicePop);
        }
    }

    private void showPopWindow(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The certificate popup is rebuilt on each open, and its option views are injected so
            // their clicks reach OnClick.
            View contentView = View.inflate(context, R.layout.popwindow_fill_info_layout, null);
            ViewUtils.inject(this, contentView);
            // The popup takes the width of the ID row so it lines up under the row.
            int width = AbViewUtil.getViewWidth(ll_id_card);
            popupWindow = AbDialogUtil.showPopWindow(context, view, contentView, width);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address is accepted only for request 88 with result 99 and a non-null "address"
        // extra. It then replaces the shown and ordered address.
        if (requestCode == 88 && resultCode == 99) {
            if (data != null && data.getSerializableExtra("address") != null) {
                defaultAdd = (Address) data.getSerializableExtra("address");
                fillAddress();
            }
        } else if (requestCode == Constant.REDPACKET_REQUEST && resultCode == Constant.REDPACKET_RESULT) {
            if (data.getSerializableExtra("redpacket") != null) {
                redPackage = (RedPackage) data.getSerializableExtra("redpacket");
                tv_redPacket.setText(AbStrUtil.parseEmpty(redPackage.getPacketCode()));
                // Only state "1" attaches the packet to the order and hides the hint. Any other
                // state shows the hint and leaves whatever packet the order held before.
                if (!"1".equals(redPackage.getState())) {
                    ll_redpacket_validate.setVisibility(View.VISIBLE);
                } else {
                    currOrder.setRedPackage(redPackage);
                    ll_redpacket_validate.setVisibility(View.GONE);
                }

            }

        }
    }
}
