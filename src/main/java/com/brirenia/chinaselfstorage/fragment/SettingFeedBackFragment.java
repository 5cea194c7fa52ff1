/*
 * Sends user feedback. initData loads the current user from UserDao. The button sends the
 * suggestion text with that user's id while a loading dialog shows. An OK status toasts and closes
 * the activity; a bad status or a network error leaves the screen open with a toast, so the text
 * can be sent again.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.setting.FeedBackRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.setting.FeedBackResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.api.NetConfig;

/**
 * 
 * 
 * @Description:意见反馈类
 * 
 */
public class SettingFeedBackFragment extends BaseFragment {

	@ViewInject(R.id.id_setting_bt_feedback)
	private Button id_setting_bt_feedback;
	@ViewInject(R.id.feedback_ed_suggest)
	private EditText feedback_ed_suggest;

	private Dialog mProgressDialog;
	private User curUser;

	/**
	 * 加载布局
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.activity_feedback, null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	protected void initData() {
		// The user is read once here, and every submit calls curUser.getId(), so a stored user is
		// required.
		curUser = UserDao.getUser(context);
		setActionBarDefault("意见反馈", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		}, null, null);
		setContentShown(true);
	}

	@OnClick({ R.id.id_setting_bt_feedback })
	public void onClick(View v) {
		if (v.getId() == R.id.id_setting_bt_feedback) {
			// Only an empty field is refused; text made only of spaces is still sent.
			if (TextUtils.isEmpty(feedback_ed_suggest.getText().toString())) {
				AbToastUtil.showCustomerToast(context, context.getResources().getString(R.string.input_phone_hint_content));
			} else {
				mProgressDialog = createLoadingDialog(context, "提交中,请稍候...");
				mProgressDialog.show();
				FeedBackRequest request = new FeedBackRequest(curUser.getId(),
						feedback_ed_suggest.getText().toString());
				request.start(context, new APIResponseHandler<FeedBackResponse>() {

					@Override
					public void handleResponse(FeedBackResponse response) {
						// Callbacks arriving after the fragment is detached do nothing.
						if (getActivity() != null) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if (response.getStatus() == NetConfig.POST_OK) {
								AbToastUtil.showCustomerToast(context, "反馈成功");
								getActivity().finish();
							} else {
								AbToastUtil.showCustomerToast(context, "反馈失败");
							}
						}
					}

					@Override
					public void handleError(String errorCode, String errorMessage) {
						if (getActivity() != null) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog.dismiss();
							// The server's message is shown when present, otherwise the generic
							// retry text.
							AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
						}
					}
				});
			}
		}
	}
}
