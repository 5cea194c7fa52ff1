/*
 * Shows the current user's boxes in a pull-to-refresh grid, loaded page by page from the server.
 * It lets the user pick one box, rename a box, and open the relet or retrieval screen for the
 * picked box. onResume resets the list and page counter, then calls findAllBox; its handlers fill
 * or clear datas according to pageNum, and fillData binds or refreshes the adapter. pageNum is
 * shared by refresh, load-more, the response handlers and the retry dialog. The popup buttons read
 * currWfbox, so a box must be tapped before they do anything useful.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.sweetdailog.SweetAlertDialog.OnSweetClickListener;
import ab.util.AbAppUtil;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;
import ab.util.AbViewUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoiceWfBoxActivity;
import com.brirenia.chinaselfstorage.activity.ReletWfBoxActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxGetActivity;
import com.brirenia.chinaselfstorage.adpter.WfBoxAdapter;
import com.brirenia.chinaselfstorage.adpter.WfBoxAdapter.IWfBoxUpdNameCallBack;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.wfbox.FindAllBoxRequest;
import com.brirenia.chinaselfstorage.api.request.wfbox.WfBoxEditNameRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.wfbox.FindAllBoxResponse;
import com.brirenia.chinaselfstorage.api.response.wfbox.WfBoxEditNameResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.bean.WfBox;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.widget.MyGridView;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 万福盒子
 *
 */
public class WfBoxFragment extends BaseFragment implements OnRefreshListener,
        OnItemClickListener {
    @ViewInject(R.id.gv_wf_box)
    private MyGridView gv_wf_box;
    @ViewInject(R.id.sr_wf_box)
    private SwipyRefreshLayout sr_wf_box;
    @ViewInject(R.id.tv_wfbox_agree)
    private TextView tv_wfbox_agree;
    /**
     * Built anew by each showPopWindow call and null until the first one; the action-bar toggle
     * and OnClick both dismiss it.
     */
    private PopupWindow popupWindow;
    private User currUser;
    /**
     * Replaced by a new list on every onResume; the adapter made in fillData holds this same list,
     * so changes here show in the grid after a notify.
     */
    private List<WfBox> datas;
    /**
     * One-based page index sent with each request; onLoad raises it before asking, and it is
     * lowered again when that page turns out empty or the retry is declined.
     */
    private int pageNum = 1;
    private WfBoxAdapter mAdapter;
    private Dialog editNameDialog;
    /**
     * Box last tapped in the grid; cleared on every resume, so relet and retrieval need a fresh
     * pick after returning to this screen.
     */
    private WfBox currWfbox;
    private AlertDialog editDailog;

    @Override
    protected void initData() {
        setActionBarDefault("万福盒子", new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null, null);
        // The right action-bar button toggles the management popup: a tap while it is showing
        // closes it, otherwise it opens a new one.
        setActionBarRight(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopWindow(v);
                }
            }
        });

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_wfbox_layout, null);
        // Binds the @ViewInject fields and the @OnClick handler to this view; the lines below
        // would meet null fields if it ran later.
        ViewUtils.inject(this, view);
        sr_wf_box.setColorScheme(R.color.click, R.color.choice);
        sr_wf_box.setOnRefreshListener(this);
        gv_wf_box.setOnItemClickListener(this);
        AbViewUtil.setUnderLine(tv_wfbox_agree, R.color.white);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content stays hidden until the first response arrives, or for good if no user is stored,
        // since findAllBox then sends nothing.
        setContentShown(false);
        currWfbox = null;
        this.currUser = UserDao.getUser(context);
        datas = new ArrayList<WfBox>();
        pageNum = 1;
        findAllBox();
    }

    private void findAllBox() {
        if (currUser != null) {
            // Asks for one page of Constant.PAGE_SIZE_3 boxes at the current pageNum.
            FindAllBoxRequest request = new FindAllBoxRequest(currUser.getId(),
                    Constant.PAGE_SIZE_3, pageNum);
            request.start(context, new APIResponseHandler<FindAllBoxResponse>() {

                @Override
                public void handleResponse(FindAllBoxResponse response) {
                    // A null activity means the fragment is detached, so the response is dropped
                    // rather than touching views.
                    if (getActivity() != null) {
                        setContentShown(true);
                        if (sr_wf_box.isRefreshing()) {
                            sr_wf_box.setRefreshing(false);
                        }
                        // Page 1 replaces the list and later pages append, so a refresh never
                        // shows boxes twice.
                        if (pageNum == 1) {
                            datas.clear();
                        }
                        if (response.getStatus() == NetConfig.POST_OK) {
                            if (response.getDatas() != null && response.getDatas().size() > 0) {
                                datas.addAll(response.getDatas());
                                fillData();
                            } else {
                                if (pageNum == 1) {
                                    fillData();
                                } else {
                                    // An empty later page undoes the increment from onLoad: with
                                    // pageNum 3 empty it drops to 2, and the next pull-up asks for
                                    // 3 again.
                                    pageNum--;
                                    AbToastUtil.showCustomerToast(context, "已加载全部");
                                }
                            }
                        } else {
                            // A failed first page shows the cleared list too.
                            fillData();
                            postErro();
                        }
                    }
                }

                @Override
                public void handleError(String errorCode, String errorMessage) {

                    if (getActivity() != null) {
                        if (sr_wf_box.isRefreshing()) {
                            sr_wf_box.setRefreshing(false);
                        }
                        // onResume may have put a new, empty list in datas; the grid is bound to it,
                        // so a tap never reads a box that datas no longer holds.
                        fillData();
                        postErro();
                    }

                }
            });

        }
    }

    private void fillData() {
        // Page 1 always gets a new adapter bound to the current datas, which onResume may have
        // replaced; later pages only notify.
        if (pageNum == 1) {
            mAdapter = new WfBoxAdapter(context, datas);
            gv_wf_box.setAdapter(mAdapter);
        }
        if (mAdapter == null) {
            mAdapter = new WfBoxAdapter(context, datas);
            gv_wf_box.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The rename callback is set again on every call, because the adapter may have just been
        // replaced.
        mAdapter.setUpdNameCallBack(new IWfBoxUpdNameCallBack() {

            @Override
            public void callBack(WfBox wfBox) {
                showEditDialog(wfBox);
            }

        });
    }

    @SuppressLint("NewApi")
    protected void showEditDialog(final WfBox wfBox) {
        // Uses the dialog_cancel_order layout, which holds the name field and both buttons.
        View mView = View.inflate(context, R.layout.dialog_cancel_order, null);
        Builder builder = new Builder(context);
        builder.setView(mView);
        editDailog = builder.create();
        // Setting the view again with zero spacing removes the dialog's default padding around the
        // layout.
        editDailog.setView(mView, 0, 0, 0, 0);
        editDailog.show();
        Button bt_cancel = (Button) mView.findViewById(R.id.bt_cancel);
        Button bt_confirm = (Button) mView.findViewById(R.id.bt_confirm);
        final ClearEditText et_name = (ClearEditText) mView.findViewById(R.id.id_dialog_edit_name);

        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editDailog.dismiss();
            }
        });

        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                // An empty name keeps the dialog open and shakes the field; only a non-empty name
                // dismisses it and sends the request.
                if (TextUtils.isEmpty(name)) {
                    AbToastUtil.showCustomerToast(context, "请输入名称");
                    et_name.startShakeAnimation();
                } else {
                    editDailog.dismiss();
                    editName(wfBox, name);
                }
            }
        });
    }

    protected void editName(final WfBox wfBox, final String name) {
        editNameDialog = createLoadingDialog(context, "修改中,请稍候...");
        // The loading dialog cannot be cancelled, so it blocks input until a handler dismisses it.
        editNameDialog.setCancelable(false);
        editNameDialog.show();
        WfBoxEditNameRequest request = new WfBoxEditNameRequest(wfBox, name);
        request.start(context, new APIResponseHandler<WfBoxEditNameResponse>() {

            @Override
            public void handleResponse(WfBoxEditNameResponse response) {
                if (getActivity() != null) {
                    if (editNameDialog != null && editNameDialog.isShowing()) {
                        editNameDialog.dismiss();
                    }
                    if (response.getStatus() == NetConfig.POST_OK) {
                        if (mAdapter != null) {
                            // The new name is set locally only after the server accepts it; wfBox
                            // is the same object held in datas, so a notify redraws it.
                            wfBox.setName(name);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AbToastUtil.showCustomerToast(context, "修改失败");
                    }
                }
            }

            @Override
            public void handleError(String errorCode, String errorMessage) {
                if (getActivity() != null) {
                    if (editNameDialog != null && editNameDialog.isShowing()) {
                        editNameDialog.dismiss();
                    }
                    AbToastUtil.showCustomerToast(context, "修改失败");
                }
            }
        });
    }

    private void postErro() {
        setContentShown(true);
        showWarningDialog2("提示", "数据加载失败,是否重试?", "确定",
                new OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // A retry shows the refresh spinner and requests the same pageNum again.
                        sr_wf_box.setRefreshing(true);
                        findAllBox();
                    }
                }, "取消", new OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Giving up on the failed page steps pageNum back, so the next pull-up
                        // asks for it again instead of skipping it.
                        pageNum--;
                    }
                });
    }

    @OnClick({R.id.bt_wfbox_get, R.id.bt_wfbox_relet, R.id.tv_wfbox_agree})
    public void OnClick(View view) {
        // Both popup buttons dismiss the popup before checking for a selection, then send
        // currWfbox to the next screen as the "order" extra.
        if (view.getId() == R.id.bt_wfbox_relet) {
            AbToastUtil.showToast(context, "延期");
            popupWindow.dismiss();
            if (currWfbox == null) {
                AbToastUtil.showCustomerToast(context, "请选择需要延期的万福盒子");
            } else {
                Intent intent = new Intent(context, ReletWfBoxActivity.class);
                // putExtra with an object needs WfBox to be Serializable or Parcelable; the
                // receiving activity reads it under the "order" key.
                intent.putExtra("order", currWfbox);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.bt_wfbox_get) {

            AbToastUtil.showToast(context, "提取");
            popupWindow.dismiss();

            if (currWfbox == null) {
                AbToastUtil.showCustomerToast(context, "请选择需要提取的万福盒子");
            } else {
                Intent intent = new Intent(context, WfBoxGetActivity.class);
                intent.putExtra("order", currWfbox);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_wfbox_agree) {

            AbToastUtil.showToast(context, "平台使用规则");
        }
    }

    @SuppressWarnings("deprecation")
    private void showPopWindow(View view) {
        View contentView = View.inflate(context,
                R.layout.popwindow_wfbox_manager_layout, null);
        // Injecting into the popup's content binds its relet and retrieval buttons to OnClick.
        ViewUtils.inject(this, contentView);
        // Popup width is 24% of the screen width, e.g. 1080 px gives 259 px after the int cast.
        int width = (int) (AbAppUtil.getDisplayMetrics(context).widthPixels * 0.24);
        popupWindow = AbDialogUtil.showPopWindow(context, view, contentView,
                width);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (datas != null) {
            // A position equal to datas.size() is the cell just past the last box, which opens the
            // box-choice screen instead of selecting.
            if (position == datas.size()) {
                AbIntentUtil.startA(getActivity(), ChoiceWfBoxActivity.class);
            } else {
                // Tapping the already chosen box changes nothing; otherwise only the tapped box is
                // marked chosen and every other box is cleared.
                if (!datas.get(position).isChoice()) {
                    for (WfBox wfBox : datas) {
                        // Compares by reference, so only the tapped object is marked, even if
                        // another box is equal to it.
                        if (wfBox == datas.get(position)) {
                            currWfbox = datas.get(position);
                            wfBox.setChoice(true);
                        } else {
                            wfBox.setChoice(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh(int index) {
        // A refresh restarts at page 1, so the handler clears the list and builds a new adapter.
        pageNum = 1;
        findAllBox();
    }

    @Override
    public void onLoad(int index) {
        // Raised before the request; findAllBox's handlers lower it again when the page comes back
        // empty or the retry is declined.
        pageNum++;
        findAllBox();
    }
}
