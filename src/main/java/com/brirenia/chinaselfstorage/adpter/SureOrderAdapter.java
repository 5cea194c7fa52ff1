/*
 * Read-only order confirmation rows showing picture, name, size, unit price, quantity and line
 * total for each goods item, with no buttons or callbacks. The total is shown as stored by the
 * bean's getTotal and is not computed here from price and count.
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
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

public class SureOrderAdapter extends CommonAdapter<PackageReceivedGoods> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SureOrderAdapter(Context context, List<PackageReceivedGoods> datas,
			int layoutId, AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, final PackageReceivedGoods item) {

		ImageView iv_pic = holder.getView(R.id.id_item_shoppingcar_pic);
		TextView tv_name = holder.getView(R.id.id_item_shoppingcar_name);
		TextView tv_size = holder.getView(R.id.id_item_shoppingcar_size);
		TextView tv_price = holder.getView(R.id.id_item_shoppingcar_price);
		TextView tv_count = holder.getView(R.id.id_item_shoppingcar_count);
		TextView tv_total = holder.getView(R.id.id_item_shoppingcar_total);

		// Same URL form as the cart rows: the server base, then "storage/", then the picture path.
		imageLoader.displayImage(Constant.SERVICE_URL + "storage/" + item.getPictureURL(), iv_pic);
		tv_name.setText(AbStrUtil.parseEmpty(item.getGoodsName()));
		tv_size.setText(AbStrUtil.parseEmpty(item.getGoodsSize()));
		tv_price.setText(item.getGoodsPrice()+"");
		// The quantity is prefixed with "x", so a count of 2 shows as "x2".
		tv_count.setText("x"+item.getCount());
		tv_total.setText(item.getTotal()+"");

	}
}
