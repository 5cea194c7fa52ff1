/*
 * Binds each Stores row to a picture, a name and a phone number, and wires two actions. The
 * navigation area opens NavigationActivity carrying the row's Stores object under the extra key
 * "store". The work view opens DealCaseActivity with no extras.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.DealCaseActivity;
import com.brirenia.chinaselfstorage.activity.NavigationActivity;
import com.brirenia.chinaselfstorage.bean.Stores;

import java.util.List;

public class FindStoresAdapter extends CommonAdapter<Stores>{

	private ImageLoader imageLoader;
	public FindStoresAdapter(Context context, List<Stores> datas, int layoutId,AbsListView.LayoutParams lp) {
		super(context, datas, layoutId,lp);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void convert(ViewHolder holder, final Stores t) {
		LinearLayout ll_navigation = holder.getView(R.id.ll_navigation);
		ImageView iv_pic = holder.getView(R.id.id_item_findstore_pic);
		TextView tv_name = holder.getView(R.id.id_item_findstore_area);
		TextView tv_phone = holder.getView(R.id.id_item_findstore_phone);
		imageLoader.displayImage(Constant.SERVICE_URL + "files/"+t.getPicture(), iv_pic);
		tv_name.setText(AbStrUtil.parseEmpty(t.getName()));
		tv_phone.setText(AbStrUtil.parseEmpty(t.getTel()));
		// Handlers are created on each bind, so a recycled row always navigates for the store it
		// now shows.
		ll_navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NavigationActivity.class);
				// The receiving activity reads the store back from the intent extras under this
				// same key.
				intent.putExtra("store", t);
				context.startActivity(intent);
			}
		});
		holder.getView(R.id.id_item_findstore_work).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike navigation, this intent carries nothing about the chosen store.
				Intent intent = new Intent(context,DealCaseActivity.class);
				context.startActivity(intent);
			}
		});
	}

}
