/*
 * Fills each plan row through CommonAdapter's holder. A row shows the plan picture, size, shop
 * name and price, a label for its position, and a radio image that follows the bean's choice flag.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.ChoicePlansBean;

import java.util.List;

public class ChoicePlansAdapter extends CommonAdapter<ChoicePlansBean> {

	private ImageLoader imageLoader;

	public ChoicePlansAdapter(Context context, List<ChoicePlansBean> datas, int layoutId,
			android.widget.AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 自定义holder设置显示内容
	 */
	@Override
	public void convert(ViewHolder holder, ChoicePlansBean t) {
		TextView tv_plans = holder.getView(R.id.tv_plans);
		ImageView iv_choice = holder.getView(R.id.iv_choice);

		ImageView iv_pic = holder.getView(R.id.id_item_choice_plan_pic);
		TextView tv_room = holder.getView(R.id.id_item_choice_plan_room);
		TextView tv_cost = holder.getView(R.id.id_item_choice_plan_cost);
		TextView tv_name = holder.getView(R.id.id_item_choice_plan_name);

		imageLoader.displayImage(Constant.SERVICE_URL + "images/" + t.getPicture(), iv_pic);
		tv_room.setText(AbStrUtil.parseEmpty(t.getSize() + ""));
		tv_name.setText(AbStrUtil.parseEmpty(t.getShopName()));
		tv_cost.setText(t.getPrice() + "");

		// Only positions 0, 1 and 2 get a label: plan one, two and three. Other rows get an empty
		// string, which clears any label left on a recycled row.
		if (holder.getPosition() == 0) {
			tv_plans.setText("方案一");
		} else if (holder.getPosition() == 1) {
			tv_plans.setText("方案二");
		} else if (holder.getPosition() == 2) {
			tv_plans.setText("方案三");
		} else {
			tv_plans.setText("");
		}

		// Both branches set an image, so a recycled row never keeps the previous row's selection
		// state.
		if (t.isChoice()) {
			iv_choice.setImageResource(R.drawable.ic_radio_button_choice);
		} else {
			iv_choice.setImageResource(R.drawable.ic_radio_button_normal);
		}
	}

}
