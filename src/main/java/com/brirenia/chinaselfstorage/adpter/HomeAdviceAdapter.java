/*
 * Shows a list of Advice items, each with a picture, title and content, using the view-holder
 * pattern over a plain BaseAdapter. getView inflates a row only when no recycled view is given. It
 * caches the row's three child views in a ViewHolder stored as the tag and fixes the row height
 * once. Later binds only reload the picture and texts for the position.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbStrUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Advice;

import java.util.List;

public class HomeAdviceAdapter extends BaseAdapter{

	private Context context;
	private List<Advice> datas;
	private int layoutId;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	
	public HomeAdviceAdapter(Context context,List<Advice> datas,int layoutId){
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return datas.size();
	}
	@Override
	public Object getItem(int position) {
		// Rows are looked up in datas by position inside getView, not through getItem or
		// getItemId, which return null and 0 for every position.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The height is applied only to newly inflated rows; a recycled row keeps the params set
		// when it was first made.
		if(convertView == null){
			convertView = mInflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.mPicture=(ImageView)convertView.findViewById(R.id.id_home_msg_head);
			holder.mTitle=(TextView)convertView.findViewById(R.id.id_home_msg_title);
			holder.mContent = (TextView)convertView.findViewById(R.id.id_home_msg_content);
			// 每项高度为屏幕高度的7%
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (AbAppUtil.getDisplayMetrics(context).heightPixels*0.07));
			// At a screen height of 1920 px this gives 134 px, since the int cast drops the
			// fraction of 134.4.
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Picture and texts are set on every call, since a recycled row still shows the previous
		// item's data.
		imageLoader.displayImage(Constant.SERVICE_URL + "files/"+datas.get(position).getPicture(), holder.mPicture);
		holder.mTitle.setText(AbStrUtil.parseEmpty(datas.get(position).getTitle()));
		holder.mContent.setText(AbStrUtil.parseEmpty(datas.get(position).getContent()));
		return convertView;
	}
	/**
	 * Holds the row's child views so they are found once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {
		private ImageView mPicture;
		private TextView mTitle;
		private TextView mContent;
	}
}
