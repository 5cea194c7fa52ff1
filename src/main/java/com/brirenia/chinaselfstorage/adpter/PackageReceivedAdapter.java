/*
 * Lists goods that can be added to the cart; each row shows a server-loaded picture, name, size,
 * price and an add button. A row view is inflated once with a height computed from the screen
 * height, then reused through the ViewHolder kept in its tag. A tap on add hands the row's goods
 * to the IaddGoodsCallBack registered through setAddGoodsCallBack, and nothing happens while none
 * is set.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbStrUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;

import java.util.List;

public class PackageReceivedAdapter extends BaseAdapter {
	private List<PackageReceivedGoods> datas;
	private Context context;
	private LayoutInflater inflater;
	private IaddGoodsCallBack addGoodsCallBack;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public void setAddGoodsCallBack(IaddGoodsCallBack addGoodsCallBack) {
		this.addGoodsCallBack = addGoodsCallBack;
	}

	private int layoutId;

	public interface IaddGoodsCallBack {
		void addGoodCallBack(PackageReceivedGoods goods);
	}

	public PackageReceivedAdapter(Context context,
			List<PackageReceivedGoods> datas, int layoutId) {
		super();
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PackageReceivedGoods goods = datas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			//手动设置条目的高度
			int screenH = AbAppUtil.getDisplayMetrics(context).heightPixels;
			// Worked for screenH 1920: 1920 − 153.6 − 494.592 − 10 = 1261.808, which is halved to
			// 630.904 and cast to 630 pixels.
			int height = (int) ((screenH - screenH*0.08-screenH*0.92*0.28-10)/2);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height);
			// Only freshly inflated views get these params; a reused view already carries them
			// from its first inflation.
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is attached on every bind, so the tap refers to this position's goods
		// rather than the goods the view was first made for.
		holder.bt_pack_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//添加到购物车
				if(addGoodsCallBack != null){
					addGoodsCallBack.addGoodCallBack(goods);
				}

			}
		});

		// The image URL is the server base, then the fixed "storage/" segment, then the goods'
		// picture path appended as is.
		imageLoader.displayImage(Constant.SERVICE_URL + "storage/"+goods.getPictureURL(), holder.picture);
		holder.size.setText(AbStrUtil.parseEmpty(goods.getGoodsSize()));
		holder.name.setText(AbStrUtil.parseEmpty(goods.getGoodsName()));
		// Appending "" turns the price into its string form before it is passed to parseEmpty.
		holder.price.setText(AbStrUtil.parseEmpty(goods.getGoodsPrice()+""));
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.id_package_received_picture)
		ImageView picture;
		@ViewInject(R.id.id_package_received_goodsname)
		TextView name;
		@ViewInject(R.id.id_package_received_size)
		TextView size;
		@ViewInject(R.id.id_package_received_goodsprice)
		TextView price;
		@ViewInject(R.id.bt_pack_add)
		Button bt_pack_add;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
