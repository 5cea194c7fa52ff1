/*
 * Base list adapter over the caller's list. getView gets a row holder from ViewHolder.get, passing
 * layoutId, lp and the position. It then hands the holder and the item to convert, which
 * subclasses implement to fill the row.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: 每行用 layoutId 布局(lp 非null时作为行的布局参数), 由子类在 convert 中填内容.
 * 直接持有调用者的列表, 列表改变后调用 notifyDataSetChanged 即可.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	private final List<T> mDatas;
	private final int layoutId;
	private final AbsListView.LayoutParams lp;

	public CommonAdapter(Context context, List<T> datas, int layoutId, AbsListView.LayoutParams lp) {
		this.context = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
		this.lp = lp;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is not reached on it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, lp, position);
		convert(holder, getItem(position));
		// Whether convertView is reused is decided inside ViewHolder.get; this returns whatever
		// view the holder owns.
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);
}
