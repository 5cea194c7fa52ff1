/*
 * Shows the signed-in user's messages in a pull-to-refresh list. initData loads the user from the
 * local store and sets a title bar whose back button closes the activity. It then sends the
 * message fetch and the mark-all-read request one after the other without waiting, and nothing
 * orders when they complete. A swipe refresh calls the fetch again with the same user id. Each
 * successful, non-null response replaces the adapter with a new one over the returned list.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.MyMsgAdapter;
import com.brirenia.chinaselfstorage.api.request.home.GetAllMesgRequest;
import com.brirenia.chinaselfstorage.api.request.home.SetAllMsgReadedRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.home.GetAllMesgResponse;
import com.brirenia.chinaselfstorage.api.response.home.SetAllMsgReadedResponse;
import com.brirenia.chinaselfstorage.bean.MyMsg;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;
import com.brirenia.chinaselfstorage.api.NetConfig;

import java.util.List;

/**
 * The refresh widget reports pulls to onRefresh and onLoad; only onRefresh does any work.
 */
public class MineMessageFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.lv_my_msg)
	private ListView lv_my_msg;
	@ViewInject(R.id.sr_my_msg)
	private SwipyRefreshLayout sr_my_msg;
	/**
	 * Read once in initData; setMsgReaded and onRefresh reuse its id, so initData must run before
	 * either.
	 */
	private User currUser;
	private List<MyMsg> datas;
	private MyMsgAdapter adapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_my_message, null);
		ViewUtils.inject(this, view);
		sr_my_msg.setColorScheme(R.color.click, R.color.choice);
		sr_my_msg.setOnRefreshListener(this);
		return view;
	}

	@Override
	protected void initData() {
		currUser = UserDao.getUser(context);
		setActionBarDefault("我的消息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		getAllMessage(currUser.getId());
		setMsgReaded();
	}

	/**
	 * 根据用户id获取消息
	 */
	private void getAllMessage(long id) {
		GetAllMesgRequest request = new GetAllMesgRequest(id);
		request.start(context, new APIResponseHandler<GetAllMesgResponse>() {
			@Override
			public void handleResponse(GetAllMesgResponse response) {
				// Callbacks can arrive after the fragment has left its activity; this check drops
				// them then, before any view or toast is touched.
				if (getActivity() != null) {
					setContentShown(true);
					// The refresh spinner is stopped on every handled outcome, so a pull never
					// leaves it spinning.
					if (sr_my_msg != null && sr_my_msg.isShown()) {
						sr_my_msg.setRefreshing(false);
					}
					if (response.getStatus() == NetConfig.POST_OK) {
						// A null list counts as no messages: a toast says so, and any adapter
						// shown before stays in place.
						if (response.getDatas() != null) {
							datas = response.getDatas();
							adapter = new MyMsgAdapter(context, datas,
									R.layout.item_my_message, null);
							lv_my_msg.setAdapter(adapter);
						} else {
							AbToastUtil.showCustomerToast(context, "您还没有消息哦");
						}
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (sr_my_msg != null && sr_my_msg.isShown()) {
						sr_my_msg.setRefreshing(false);
					}
					setContentShown(true);
					// The server's message is shown when present; an empty or null one falls back
					// to the generic retry text.
					AbToastUtil.showCustomerToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
									: errorMessage);
				}
			}
		});
	}

	/**
	 * 设置消息为已读
	 */
	private void setMsgReaded() {
		// Both the response and any error are ignored, so the user is told nothing whichever way
		// it ends.
		SetAllMsgReadedRequest request = new SetAllMsgReadedRequest(
				currUser.getId());
		request.start(context,
				new APIResponseHandler<SetAllMsgReadedResponse>() {
					@Override
					public void handleResponse(SetAllMsgReadedResponse response) {
					}

					@Override
					public void handleError(String errorCode,
							String errorMessage) {
					}
				});
	}

	@Override
	public void onRefresh(int index) {
		// Fetches the whole list again; the index from the widget is not used.
		getAllMessage(currUser.getId());
	}

	@Override
	public void onLoad(int index) {
	}
}
