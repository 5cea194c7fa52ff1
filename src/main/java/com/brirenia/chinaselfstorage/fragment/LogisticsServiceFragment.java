/*
 * Static logistics service screen: it inflates its layout, marks the content shown at once, and
 * sets a titled action bar whose back button closes the activity.
 */
package com.brirenia.chinaselfstorage.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.brirenia.chinaselfstorage.R;

public class LogisticsServiceFragment extends BaseFragment{

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_logistics_service, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}
	@Override
	protected void initData() {
		//设置标题
		setActionBarDefault("物流服务", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		},null,null);
	}
}
