/*
 * Shows each shop's name and a radio image that follows the bean's choice flag, using
 * CommonAdapter's holder.
 */
package com.brirenia.chinaselfstorage.adpter;

import ab.util.AbStrUtil;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;

import java.util.List;

public class ChoiceShopAdapter extends CommonAdapter<ChoiceShopBean> {

	public ChoiceShopAdapter(Context context, List<ChoiceShopBean> datas, int layoutId,
			android.widget.AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	/**
	 * 自定义holder设置显示内容
	 */
	@Override
	public void convert(ViewHolder holder, ChoiceShopBean t) {
		TextView tv_name = holder.getView(R.id.id_item_choice_shop_name);
		tv_name.setText(AbStrUtil.parseEmpty(t.getName()));

		ImageView iv_choice_shop = holder.getView(R.id.iv_choice_shop);
		// Both states set an image, so recycled rows don't keep a stale selection.
		if (t.isChoice()) {
			iv_choice_shop.setImageResource(R.drawable.ic_radio_button_choice);
		} else {
			iv_choice_shop.setImageResource(R.drawable.ic_radio_button_normal);
		}
	}

}
