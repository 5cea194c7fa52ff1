/*
 * Shows the about-us layout under an action bar titled 关于我们 whose back action closes the activity,
 * revealing the content one second after the view is built through a Handler post.
 */
package com.brirenia.chinaselfstorage.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.brirenia.chinaselfstorage.R;

public class SettingAboutUsFragment extends BaseFragment {

	private Handler handler = new Handler();

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.activity_about, null);
		ViewUtils.inject(this, v);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setContentShown(true);
			}
		}, 1000);
		return v;
	}

	@Override
	protected void initData() {
		setActionBarDefault("关于我们", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		}, null, null);

	}
}
