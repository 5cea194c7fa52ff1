/*
 * Fills each confirmed-order row with a package item's name, size, count and price through
 * CommonAdapter, using no row layout params.
 */
package com.brirenia.chinaselfstorage.adpter;

import ab.util.AbStrUtil;

import android.content.Context;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

/**
 * 确认订单中选中的包装物品: 名称, 规格, 数量, 单价
 */
public class ConfirmOrderPackageAdapter extends CommonAdapter<PackageReceivedGoods> {

	public ConfirmOrderPackageAdapter(Context context, List<PackageReceivedGoods> datas) {
		super(context, datas, R.layout.item_confirm_order_package, null);
	}

	/**
	 * Name and size go through parseEmpty, so null or "null" shows as blank; a count of 3 shows as
	 * "x3", and the price is shown through its string form.
	 */
	@Override
	public void convert(ViewHolder holder, PackageReceivedGoods item) {
		((TextView) holder.getView(R.id.id_item_shoppingcar_name)).setText(AbStrUtil.parseEmpty(item.getGoodsName()));
		((TextView) holder.getView(R.id.id_item_shoppingcar_size)).setText(AbStrUtil.parseEmpty(item.getGoodsSize()));
		((TextView) holder.getView(R.id.id_item_shoppingcar_count)).setText("x" + item.getCount());
		((TextView) holder.getView(R.id.id_item_shoppingcar_price)).setText(item.getGoodsPrice() + "");
	}
}
