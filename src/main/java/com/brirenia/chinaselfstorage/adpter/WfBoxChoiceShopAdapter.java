/*
 * Fills a Spinner with ChoiceShopBean items through CityBaseAdapter, giving each item's shop name
 * as its display text through getName.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.widget.Spinner;

import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;

import java.util.List;

/**
 * 门店下拉框的适配器: 与省/市/区下拉框相同, 显示门店名称
 */
public class WfBoxChoiceShopAdapter extends CityBaseAdapter<ChoiceShopBean> {

	public WfBoxChoiceShopAdapter(Context context, int layoutId, List<ChoiceShopBean> datas, Spinner spinner) {
		super(context, layoutId, datas, spinner);
	}

	@Override
	protected String getName(ChoiceShopBean item) {
		return item.getName();
	}
}
