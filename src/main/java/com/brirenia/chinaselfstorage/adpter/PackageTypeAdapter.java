/*
 * Shows each goods type as a centered CheckedTextView whose checked state mirrors the bean's
 * isCheck flag.
 */
package com.brirenia.chinaselfstorage.adpter;

import ab.util.AbStrUtil;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

public class PackageTypeAdapter extends CommonAdapter<PackageReceivedGoods> {

	public PackageTypeAdapter(Context context, List<PackageReceivedGoods> datas,
			int layoutId, AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, PackageReceivedGoods goods) {
			// The row's root view itself is cast, so the layout passed in must have a
			// CheckedTextView as its root or this cast fails.
			CheckedTextView ct_type = (CheckedTextView) holder.getConvertView();
			ct_type.setGravity(Gravity.CENTER);
			ct_type.setText(AbStrUtil.parseEmpty(goods.getGoodsTypeName()));

			if (goods.isCheck()) {
				ct_type.setChecked(true);
			} else {
				ct_type.setChecked(false);
			}
	}
}
