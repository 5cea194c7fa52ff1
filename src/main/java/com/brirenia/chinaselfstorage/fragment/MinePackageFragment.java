/*
 * Lists the user's red packets in a pull-to-refresh view and, when opened to pick one, returns the
 * tapped packet to the caller. The intent extra "type", read once in initView, decides the mode: a
 * non-empty value makes a tap set the activity result and close. initData, the red-packet tab and
 * a pull all call the same fetch, passing the user id as a string. A successful response swaps in
 * a new adapter over the returned list.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.MyRedPackageAdapter;
import com.brirenia.chinaselfstorage.api.request.redpackage.RedPackageRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.redpackage.RedPackageResponse;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.List;

public class MinePackageFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener {
	private User curUser;
	/**
	 * Non-empty only when the caller passed "type"; an empty or missing value makes item taps do
	 * nothing.
	 */
	private String type;
	@ViewInject(R.id.id_frag_red_package)
	private CheckedTextView ct_red_package;
	@ViewInject(R.id.id_frag_red_package_ticket)
	private CheckedTextView ct_ticket;
	@ViewInject(R.id.lv_my_red_pack)
	private ListView lv_my_red_pack;
	@ViewInject(R.id.sr_my_red_pack)
	private SwipyRefreshLayout sr_my_red_pack;
	private List<RedPackage> datas;
	private MyRedPackageAdapter adapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		type = getActivity().getIntent().getStringExtra("type");
		View view = inflater.inflate(R.layout.activity_my_red_pacakge, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		sr_my_red_pack.setColorScheme(R.color.click, R.color.choice);
		sr_my_red_pack.setOnRefreshListener(this);
		lv_my_red_pack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes datas, the list behind the current adapter, since the two are
				// replaced together on success.
				if (datas != null && datas.size() > 0
						&& !TextUtils.isEmpty(type)) { // 可以返回
					Intent intent = new Intent();
					// The packet goes back under "redpacket" with result code 400, as a
					// Serializable.
					intent.putExtra("redpacket", datas
							.get(position));
					getActivity().setResult(Constant.REDPACKET_RESULT, intent);
					getActivity().finish();
				}
			}
		});
		return view;
	}

	@Override
	protected void initData() {
		curUser = UserDao.getUser(context);
		setActionBarDefault("我的钱包", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		// The spinner is shown before the first fetch; the response or error handler turns it off.
		sr_my_red_pack.setRefreshing(true);
		getRedPacakgeMethod(curUser.getId() + "");
	}

	/**
	 * 根据用户id获取红包列表
	 */
	private void getRedPacakgeMethod(String id) {
		RedPackageRequest request = new RedPackageRequest(id);
		request.start(context, new APIResponseHandler<RedPackageResponse>() {
			@Override
			public void handleResponse(RedPackageResponse response) {
				if (getActivity() != null) {
					if (sr_my_red_pack != null && sr_my_red_pack.isShown()) {
						sr_my_red_pack.setRefreshing(false);
					}
					// Statuses are tested in order. POST_OK replaces datas and the adapter. Only a
					// status other than POST_OK reaches the test for 200, which shows the
					// no-packets toast, and any other status shows the generic error.
					if (response.getStatus() == NetConfig.POST_OK) {
						datas = response.getDatas();
						adapter = new MyRedPackageAdapter(context, datas,
								R.layout.item_red_package, null);
						lv_my_red_pack.setAdapter(adapter);
					} else if (response.getStatus() == 200) {
						AbToastUtil.showCustomerToast(context, "您还没有红包哟");
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (sr_my_red_pack != null && sr_my_red_pack.isShown()) {
						sr_my_red_pack.setRefreshing(false);
					}
					setContentShown(true);
					AbToastUtil.showCustomerToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
									: errorMessage);
				}
			}
		});
	}

	@OnClick({ R.id.id_frag_red_package, R.id.id_frag_red_package_ticket })
	public void OnClick(View view) {
		// A tab reacts only when it is not already checked, so tapping the active tab again does
		// nothing. The packet tab refetches before swapping the checks, while the ticket tab only
		// swaps the checks and leaves the list as it was loaded.
		if (view.getId() == R.id.id_frag_red_package) {
			if (!ct_red_package.isChecked()) {
				sr_my_red_pack.setRefreshing(true);
				getRedPacakgeMethod(curUser.getId() + "");
				ct_red_package.setChecked(true);
				ct_ticket.setChecked(false);
			}
		} else if (view.getId() == R.id.id_frag_red_package_ticket) {
			if (!ct_ticket.isChecked()) {
				ct_red_package.setChecked(false);
				ct_ticket.setChecked(true);
			}
		}
	}

	@Override
	public void onRefresh(int index) {
		// Refetches red packets whichever tab is checked; the index is not used.
		getRedPacakgeMethod(curUser.getId() + "");
	}

	@Override
	public void onLoad(int index) {
	}
}
