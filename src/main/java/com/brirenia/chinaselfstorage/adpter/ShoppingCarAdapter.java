/*
 * Binds cart rows: picture, name, size, price and an editable count with minus and plus buttons.
 * Each button reads the count from the field, writes the new count to both the bean and the field,
 * and hands the bean to the IShoppingCarCallBack set by setShoppingCarCallBack. The two buttons
 * behave differently when no callback is set. Minus then does nothing at all, while plus still
 * changes the count and only skips the callback.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

public class ShoppingCarAdapter extends CommonAdapter<PackageReceivedGoods> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private IShoppingCarCallBack shoppingCarCallBack;

	public interface IShoppingCarCallBack {
		void callBack(PackageReceivedGoods goods);
	}

	public void setShoppingCarCallBack(IShoppingCarCallBack shoppingCarCallBack) {
		this.shoppingCarCallBack = shoppingCarCallBack;
	}

	public ShoppingCarAdapter(Context context, List<PackageReceivedGoods> datas,
			int layoutId, AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, final PackageReceivedGoods item) {

		ImageView iv_pic = holder.getView(R.id.id_item_shoppingcar_pic);
		TextView tv_name = holder.getView(R.id.id_item_shoppingcar_name);
		TextView tv_size = holder.getView(R.id.id_item_shoppingcar_size);
		TextView tv_price = holder.getView(R.id.id_item_shoppingcar_price);
		final EditText et_count = holder.getView(R.id.id_item_shoppingcar_count);

		tv_name.setText(AbStrUtil.parseEmpty(item.getGoodsName()));
		tv_price.setText(item.getGoodsPrice()+"");
		tv_size.setText(AbStrUtil.parseEmpty(item.getGoodsSize()));
		// The field is refilled from the bean on each bind, so counts changed by the buttons
		// persist because both handlers write them to the bean first.
		et_count.setText(item.getCount()+"");

		imageLoader.displayImage(Constant.SERVICE_URL + "storage/" + item.getPictureURL(), iv_pic);

		holder.getView(R.id.id_item_shoppingcar_count_decrease)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (shoppingCarCallBack != null) {
							int number = 0;
							// Empty text counts as 0, which falls into the at-or-below-1 case
							// below.
							if (TextUtils.isEmpty(et_count.getText().toString())) {
								number = 0;
							} else {
								number = Integer.parseInt(et_count.getText()
										.toString());
							}
							// At 1 or below the count is left unchanged and the item is passed to
							// the callback as it is.
							if (number <= 1) {
								shoppingCarCallBack.callBack(item);
							} else {
								// Worked: a field showing "3" becomes 2 in both the bean and the
								// field before the callback sees the item.
								item.setCount(--number);
								et_count.setText(number+"");
								shoppingCarCallBack.callBack(item);
							}
						}
					}
				});

		holder.getView(R.id.id_item_shoppingcar_count_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int number = 0;
						if (TextUtils.isEmpty(et_count.getText().toString())) {
							number = 0;
						} else {
							number = Integer.parseInt(et_count.getText()
									.toString());
						}
						// There is no upper limit: "5" becomes 6, and an empty field becomes 1.
						item.setCount(++number);
						et_count.setText(number+"");
						
						if(shoppingCarCallBack != null){
							shoppingCarCallBack.callBack(item);
						}
					}
				});

	}
}
