/*
 * Shows a paged grid of JaCaseBean items and collects the ones picked with a count. initData loads
 * page 1. A pull-down refresh resets pageNum to 1, a pull-up load advances it, and findAllJaCase
 * fetches whatever page pageNum holds, replacing datas on page 1 and appending otherwise. Picks
 * arrive through the adapter callback into choiceDatas. The confirm button copies them into the
 * application-wide list and opens FillInfo_JaCaseActivity, and onResume empties that list again
 * when this screen returns.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.FillInfo_JaCaseActivity;
import com.brirenia.chinaselfstorage.adpter.ChoiceJaCaseAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.jacase.FindAllChoiceCaseRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.jacase.FindAllChoiceJaCaseResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择金安箱Frag
 */
public class ChoiceJaCaseFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.gv_choice_jacase)
    private GridView gv_choice_jacase;
    /**
     * Rows for the grid; this list is handed to the adapter once and afterwards is only cleared
     * and appended to, never reassigned.
     */
    private List<JaCaseBean> datas;
    private ChoiceJaCaseAdapter adapter;
    @ViewInject(R.id.sr_choice_jacase) private SwipyRefreshLayout sr_choice_jacase;
    /**
     * The 1-based page that findAllJaCase requests. onRefresh sets it to 1 and onLoad increments
     * it. It is stepped back when a later page comes back empty or a failed load is cancelled.
     */
    private int pageNum = 1;
    /**
     * Items picked through the adapter callback, matched by equals; it keeps its entries while
     * further pages load and is emptied only by a pull-down refresh of page 1.
     */
    private List<JaCaseBean> choiceDatas = new ArrayList<>();

    @Override
    protected void initData() {
        setActionBarDefault("选择金安箱", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null, null);
        datas = new ArrayList<>();
        findAllJaCase();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_choice_jacase_layout, null);
        ViewUtils.inject(this, view);
        sr_choice_jacase.setColorScheme(R.color.click, R.color.choice);
        sr_choice_jacase.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //添加完物品后 清空物品
        BaseApplication.getChoicedJacases().clear();
    }

    /**
     * 获取全部金安箱
     */
    private void findAllJaCase() {
        // Requests page pageNum with Constant.PAGE_SIZE_3 items per page.
        FindAllChoiceCaseRequest request = new FindAllChoiceCaseRequest(Constant.PAGE_SIZE_3, pageNum);
        request.start(context, new APIResponseHandler<FindAllChoiceJaCaseResponse>() {
            @Override
            public void handleResponse(FindAllChoiceJaCaseResponse response) {
                // A response can arrive after the fragment has left its activity; in that case no
                // view is touched.
                if (getActivity() != null) {
                    setContentShown(true);
                    if (sr_choice_jacase.isRefreshing()) {
                        sr_choice_jacase.setRefreshing(false);
                        // Picks are dropped only when a pull-down refresh brings back page 1; the
                        // first load from initData has no refresh indicator showing, so it leaves
                        // choiceDatas alone.
                        if (pageNum == 1)
                            choiceDatas.clear();
                    }
                    // Page 1 replaces the list; later pages append to it. The grid is told at
                    // once, so an error or an empty first page leaves it empty rather than stale.
                    if (pageNum == 1) {
                        datas.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    if (response.getStatus() == NetConfig.POST_OK) {
                        if (response.getDatas() != null && response.getDatas().size() > 0) {
                            datas.addAll(response.getDatas());
                            fillData();
                        } else if (pageNum == 1) {
                            fillData();
                        } else {
                            // A later page came back with no rows, so this undoes the increment
                            // from onLoad and the next pull-up asks for the same page again; for
                            // example, an empty page 4 sets pageNum back to 3.
                            pageNum--;
                            AbToastUtil.showCustomerToast(context, "已加载全部");
                        }

                    } else {
                        postErro();
                    }
                }

            }

            @Override
            public void handleError(String errorCode, String errorMessage) {
                if (getActivity() != null) {
                    if (sr_choice_jacase.isRefreshing())
                        sr_choice_jacase.setRefreshing(false);
                    postErro();
                }
            }
        });
    }


    /**
     * 填充数据
     */
    private void fillData() {
        if (datas != null && datas.size() > 0) {
            // Row height is the screen height minus a fixed 15 px and 7% of the screen, divided by
            // 2.6, so about two and a half rows fit; on a 1920 px screen that is (1920 - 15 -
            // 134.4) / 2.6 = 681 px.
            int height = (int) ((AbAppUtil.getDisplayMetrics(context).heightPixels - (5 + 10 + AbAppUtil.getDisplayMetrics(context).heightPixels * 0.07)) / 2.6);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            if (adapter == null) {
                adapter = new ChoiceJaCaseAdapter(context, datas, R.layout.choice_ja_case_item_layout, lp);
                gv_choice_jacase.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The callback is set on every fill. A bean equal to one already picked only updates
            // that entry's count; otherwise it is added, so choiceDatas holds each item once.
            adapter.setChoiceJaCaseCallBack(new ChoiceJaCaseAdapter.IChoiceJaCaseCallBack() {
                @Override
                public void callBack(JaCaseBean jaCaseBean) {
                    if (choiceDatas.contains(jaCaseBean)) {
                        for (JaCaseBean ja : choiceDatas) {
                            if (ja.equals(jaCaseBean)) {
                                ja.setCount(jaCaseBean.getCount());
                                break;
                            }
                        }
                    } else {
                        choiceDatas.add(jaCaseBean);
                    }
                }
            });
        }
    }


    /**
     * 加载错误对话框
     */
    private void postErro() {
        setContentShown(true);
        showWarningDialog2("提示", "数据加载失败,是否重试?", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Retry requests the same pageNum again and shows the refresh indicator, which the
                // response or error handler then turns off.
                sr_choice_jacase.setRefreshing(true);
                findAllJaCase();
            }
        }, "取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Giving up on the failed page steps pageNum back, so the next pull-up asks for it
                // again instead of skipping it.
                pageNum--;
            }
        });
    }


    @OnClick({R.id.bt_choice_jacase})
    public void OnClick(View v) {
        if (v.getId() == R.id.bt_choice_jacase) {
            if (choiceDatas.size() == 0) {
                AbToastUtil.showCustomerToast(context, "请选择需要存储的物品");
            } else {
                // Each pick is copied field by field into a new bean before it is added to the
                // application-wide list, which onResume clears when this screen is shown again.
                for (JaCaseBean b : choiceDatas) {
                    JaCaseBean bean = new JaCaseBean();
                    bean.setId(b.getId());
                    bean.setCount(b.getCount());
                    bean.setHeight(b.getHeight());
                    bean.setJinanBoxName(b.getJinanBoxName());
                    bean.setJinanBoxOrderdetailId(b.getJinanBoxOrderdetailId());
                    bean.setJinanBoxOrderId(b.getJinanBoxOrderId());
                    bean.setLength(b.getLength());
                    bean.setName(b.getName());
                    bean.setPicture(b.getPicture());
                    bean.setPrice(b.getPrice());
                    bean.setRentEndDate(b.getRentEndDate());
                    bean.setRentStartDate(b.getRentStartDate());
                    bean.setWidth(b.getWidth());
                    BaseApplication.getChoicedJacases().add(bean);
                }
                AbIntentUtil.startA(getActivity(), FillInfo_JaCaseActivity.class);
            }
        }
    }


    @Override
    public void onRefresh(int direction) {
        // A pull-down refresh restarts at page 1, which replaces the grid and, because the
        // indicator is showing, also clears the picks.
        pageNum = 1;
        findAllJaCase();
    }

    @Override
    public void onLoad(int direction) {
        // A pull-up load asks for the next page; findAllJaCase undoes this step when that page is
        // empty or its failure is cancelled.
        pageNum++;
        findAllJaCase();
    }
}
