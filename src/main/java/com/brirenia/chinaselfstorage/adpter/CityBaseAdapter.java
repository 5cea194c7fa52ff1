/*
 * Spinner adapter over a list. The closed spinner shows each item's name in layoutId, whose root
 * has to be a TextView. Drop-down rows use spinner_item, where an icon marks the row at the
 * spinner's current selection. getName casts to CityItem, so other item types need a subclass that
 * overrides it.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.CityItem;

import java.util.List;

/**
 * 省/市/区下拉框的适配器: 选中项用 layoutId(根是TextView)显示名称, 下拉列表用 spinner_item 并标出当前选中的一行.
 * 其他下拉框(如门店)继承它并改写 getName.
 */
public class CityBaseAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final List<T> datas;
	private final Spinner spinner;

	public CityBaseAdapter(Context context, int layoutId, List<T> datas, Spinner spinner) {
		this.context = context;
		this.layoutId = layoutId;
		this.datas = datas;
		this.spinner = spinner;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast to TextView below relies on layoutId's root being a TextView.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		((TextView) convertView).setText(getName(getItem(position)));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.label)).setText(getName(getItem(position)));
		// The icon is set on every bind because recycled rows keep their earlier state; INVISIBLE
		// rather than GONE keeps the labels aligned.
		convertView.findViewById(R.id.icon).setVisibility(
				spinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	protected String getName(T item) {
		// For data that is not a CityItem this throws ClassCastException unless a subclass
		// overrides it.
		return ((CityItem) item).getName();
	}
}
