/*
 * Runs the settings screen. Each button shows a toast with the item's title and opens that item's
 * activity, and a logout button asks for confirmation first. On confirm, MainActivity is finished
 * through AppManager. Then, 200 ms later, the stored user is deleted and a new MainActivity is
 * started before the hosting activity finishes. The Handler field serves only that delayed step.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.CommonQuestionActivity;
import com.brirenia.chinaselfstorage.activity.MainActivity;
import com.brirenia.chinaselfstorage.activity.SettingAboutUsActivity;
import com.brirenia.chinaselfstorage.activity.SettingFeedBackActivity;
import com.brirenia.chinaselfstorage.activity.SettingVersionUpdateActivity;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.util.AppManager;

/**
 * @Package com.brirenia.chinaselfstorage.fragment
 * @Description: (设置)
 */
public class MineSettingFragment extends BaseFragment {

    private Handler handler = new Handler();

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_settings, null);
        ViewUtils.inject(this, view);
        // Unlike the personal info screen, content is shown at once.
        setContentShown(true);
        return view;
    }

    @Override
    protected void initData() {
        // The back action finishes the hosting activity.
        setActionBarDefault("设置",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                null, null);

    }

    @OnClick({R.id.bt_aboutus, R.id.bt_problem, R.id.bt_version_update, R.id.bt_feedback, R.id.id_settings_exit})
    public void onClick(View view) {
        // Ids matched by no branch do nothing.
        if (view.getId() == R.id.bt_aboutus) {
            AbToastUtil.showToast(context, "关于我们");
            AbIntentUtil.startA(getActivity(), SettingAboutUsActivity.class);

        } else if (view.getId() == R.id.bt_problem) {

            AbToastUtil.showToast(context, "常见问题");
            AbIntentUtil.startA(getActivity(), CommonQuestionActivity.class);
        } else if (view.getId() == R.id.bt_version_update) {

            AbToastUtil.showToast(context, "版本更新");
            AbIntentUtil.startA(getActivity(), SettingVersionUpdateActivity.class);
        } else if (view.getId() == R.id.bt_feedback) {

            AbToastUtil.showToast(context, "意见反馈");
            AbIntentUtil.startA(getActivity(), SettingFeedBackActivity.class);
        } else if(view.getId() == R.id.id_settings_exit){
            // 注销登录
            showWarningDialog2("提示", "是否注销登录?", "确认", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        // The running MainActivity is finished first, so the one started after
                        // logout is a new instance.
                        AppManager.getAppManager().finishActivity(MainActivity.class);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The user is deleted before the detach check, so logout clears
                                // the stored user even when no activity is opened.
                                UserDao.deleteUser(context);
                                // This runs 200 ms later; a fragment detached meanwhile opens
                                // nothing.
                                if (getActivity() == null) {
                                    return;
                                }
                                AbIntentUtil.startA(getActivity(), MainActivity.class);
                                getActivity().finish();
                            }
                        }, 200);
                    } catch (Exception e) {

                    }
                }
            }, "取消", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Cancel only closes the dialog and changes nothing.
                    sweetAlertDialog.dismiss();
                }
            });

        }
    }
}
