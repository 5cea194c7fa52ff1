/*
 * Keeps one inflated list row together with a cache of its child views, so a list adapter can
 * reuse rows. get either inflates a new row, which stores its holder in the row's tag, or takes
 * the holder back out of a recycled convertView's tag, and in both cases records the position.
 * getView finds each child by id once and answers later calls from the cache.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 通用的ViewHolder: 保存一行的View和按id查到的子View, 挂在行View的tag上复用
 */
public class ViewHolder {

	/**
	 * Child views keyed by id, filled lazily by getView so each findViewById runs once per row.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, AbsListView.LayoutParams lp) {
		// attachToRoot is false, so parent only supplies layout params and the row comes back
		// detached for the list to add; a non-null lp then replaces those params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		if (lp != null) {
			mConvertView.setLayoutParams(lp);
		}
		// The tag is what lets get recover this holder when the list passes the row back as
		// convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 取得 convertView 上的 ViewHolder, 没有时新建一行
	 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			AbsListView.LayoutParams lp, int position) {
		// A non-null convertView must carry a ViewHolder tag, which only rows built here have.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId, lp)
				: (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// An id that is not found caches null, so the next call searches again and again
			// returns null.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}
}
