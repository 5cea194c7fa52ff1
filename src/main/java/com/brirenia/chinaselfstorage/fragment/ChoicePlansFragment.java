/*
 * Lists the plans offered for the Storage passed in the activity intent and lets the user choose
 * one. findAllPlans asks for plans by the chosen shop's id and name and by the storage size. It
 * then either shows the list with the first plan preselected or shows the no-plans view. Tapping a
 * row moves the single choice flag and currPlan. The next button prices the rental from the
 * storage dates and the plan price and passes the storage on to ConfirmOrderActivity.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbMathUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ConfirmOrderActivity;
import com.brirenia.chinaselfstorage.adpter.ChoicePlansAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllPlansRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllPlansResponse;
import com.brirenia.chinaselfstorage.bean.ChoicePlansBean;
import com.brirenia.chinaselfstorage.bean.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择方案Fragment
 */
public class ChoicePlansFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private Storage currStorage;//当前用户选择的物品
    @ViewInject(R.id.lv_choice_plans)
    private ListView lv_choice_plans;
    private List<ChoicePlansBean> datas;//方案list
    private ChoicePlansAdapter adapter;//adapter
    /**
     * The plan used for pricing: null until plans arrive, then the first plan, then whichever row
     * was tapped last.
     */
    private ChoicePlansBean currPlan;//当前选择的方案
    @ViewInject(R.id.rl_no_plans) private View rl_no_plans;
    @ViewInject(R.id.ll_plans) private View ll_plans;

    @Override
    protected void initData() {
        // The intent must carry a Storage with a shop chosen, because findAllPlans dereferences
        // both without checks.
        currStorage = (Storage) getActivity().getIntent().getSerializableExtra("storage");
        setActionBarDefault("方案选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null, null);
        datas = new ArrayList<>();
        findAllPlans();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_choice_plans_layout, null);
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * 获取所有方案
     */
    private void findAllPlans() {
        FindAllPlansRequest request = new FindAllPlansRequest(currStorage.getChoiceShopBean().getId(),currStorage.getSize(),currStorage.getChoiceShopBean().getName());
        request.start(context, new APIResponseHandler<FindAllPlansResponse>() {
            @Override
            public void handleResponse(FindAllPlansResponse response) {
                if (getActivity() != null) {
                    setContentShown(true);
                    if (response.getStatus() == NetConfig.POST_OK && response.getDatas() != null && response.getDatas().size() > 0) {
                        // The response list replaces datas, so the adapter built next and
                        // onItemClick index the same list.
                        datas = response.getDatas();
                        fillData();
                        rl_no_plans.setVisibility(View.GONE);
                        ll_plans.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_plans.setVisibility(View.VISIBLE);
                        ll_plans.setVisibility(View.GONE);
                        // The no-plans view is shown for any failure or empty result, but the
                        // error toast is skipped when the status is NO_PLAN or when the list is
                        // present but empty.
                        if(response.getStatus()!=NetConfig.NO_PLAN&&(response.getDatas()==null||response.getDatas().size()!=0)) {
                            AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
                        }
                    }
                }
            }

            @Override
            public void handleError(String errorCode, String errorMessage) {
                if (getActivity() != null) {
                    setContentShown(true);
                    rl_no_plans.setVisibility(View.VISIBLE);
                    ll_plans.setVisibility(View.GONE);
                    // The server's message is shown when it sends one; otherwise a generic retry
                    // message is shown.
                    AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
                }
            }
        });

    }


    /**
     * 填充数据
     */
    protected void fillData() {
        if (datas != null && datas.size() > 0) {
            // Preselects the first plan so the next button works without a tap; each fill also
            // builds a new adapter.
            datas.get(0).setChoice(true);
            currPlan = datas.get(0);
            adapter = new ChoicePlansAdapter(context, datas, R.layout.choice_plans_item_layout, null);
            lv_choice_plans.setAdapter(adapter);
            lv_choice_plans.setOnItemClickListener(this);
        }
    }

    @OnClick(R.id.bt_choice_plans_next)
    public void OnClick(View v) {
        if (v.getId() == R.id.bt_choice_plans_next) {
            if (currPlan == null) {
                AbToastUtil.showToast(context, "请选择方案");
            } else {
                //计算租金
                double days = currStorage.getEndDate().getTimeInMillis() - currStorage.getStartDate().getTimeInMillis();
                // Turns the millisecond gap into fractional days, at 86,400,000 ms per day.
                days = days / (1000 * 60 * 60 * 24);
                // The plan price is treated as a per-30-day rate and the total is rounded to two
                // places: a plan at 300 over 45 days costs 300 * 45 / 30 = 450.00, and over 10
                // days it costs 100.00.
                double price = AbMathUtil.round(currPlan.getPrice() * days / 30, 2).doubleValue();
                currStorage.setTotalCost(price);
                // The cost and plan are written onto the same Storage that is then sent as the
                // intent extra.
                currStorage.setChoicePlansBean(currPlan);
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                intent.putExtra("storage", currStorage);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (datas != null && datas.size() > 0) {
            // currPlan follows the tap even when the row was already chosen. Only a new choice
            // rewrites the flags, leaving exactly one set, and redraws the list.
            currPlan = datas.get(position);
            if (!datas.get(position).isChoice()) {
                for (int i = 0; i < datas.size(); i++) {
                    if (position == i) {
                        datas.get(i).setChoice(true);
                    } else {
                        datas.get(i).setChoice(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
