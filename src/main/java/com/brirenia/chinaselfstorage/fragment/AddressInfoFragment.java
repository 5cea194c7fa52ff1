/*
 * Shows the delivery-information layout under an action bar whose back button closes the host
 * activity. The confirm button only shows a toast and then closes the activity, without reading or
 * submitting any input.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;

public class AddressInfoFragment extends BaseFragment {
	
	
	@Override
	protected void initData() {
		setActionBarDefault("收货信息",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		/** 1. 初始化布局 */
		View view = inflater.inflate(R.layout.frag_address_info_layout, null);
		// The inject call binds the @OnClick handler below to the inflated view; without it the
		// confirm button does nothing.
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}
	
	@OnClick(R.id.tb_address_confirm)
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.tb_address_confirm:
			AbToastUtil.showToast(context, "确认");
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
