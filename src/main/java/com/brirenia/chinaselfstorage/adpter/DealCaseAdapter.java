/*
 * Lists rented storage units, followed by one extra "add" cell at the end. Two view types keep the
 * unit layout and the add layout apart during recycling. Each unit cell shows its picture, number,
 * size, name and rent dates, plus a marker when it is chosen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Storage;

import java.util.List;

public class DealCaseAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<Storage> datas;
	private ImageLoader imageLoader;

	public DealCaseAdapter(Context context, List<Storage> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One more than the data size leaves room for the add cell. With three units, positions
		// 0–2 are units and position 3 is the add cell.
		return datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_TAIL = 1;

	@Override
	public int getViewTypeCount() {
		// With two types, the list hands a recycled view only to a position of the same type. So a
		// cached holder always matches its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the add cell. With an empty list, the only position, 0, is the add
		// cell.
		if (datas == null || datas.size() == 0 || position == datas.size()) {
			return TYPE_TAIL;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM:
				convertView = layoutInflater.inflate(R.layout.deal_case_item_layout, parent, false);
				break;
			case TYPE_TAIL:
				convertView = layoutInflater.inflate(R.layout.deal_case_item_add_layout, parent, false);
				break;
			}
			// Cell height is (screen height − 20) × 0.8 / 2, minus 30. With a 1920 px screen, that
			// is 760 − 30 = 730 px.
			int height = (int) ((AbAppUtil.getDisplayMetrics(context).heightPixels - 20) * 0.8 / 2);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					height - 10 * 3);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only unit cells are bound. The add cell keeps its inflated content as it is.
		if (type == TYPE_ITEM) {
			Storage t = datas.get(position);
			// The chosen marker is made visible or hidden on every bind, so a recycled cell
			// doesn't keep the last unit's state.
			if (t.isChoice()) {
				holder.iv_choice.setVisibility(View.VISIBLE);
				holder.iv_choice.setImageResource(R.drawable.ic_wfbox_radio_coiced);
			} else {
				holder.iv_choice.setVisibility(View.GONE);
			}
			imageLoader.displayImage(Constant.SERVICE_URL + "images/" + t.getPicture(), holder.iv_pic);
			holder.tv_no.setText(t.getStorageNumber() + "");
			holder.tv_room.setText(t.getSize() + "");
			holder.tv_name.setText(AbStrUtil.parseEmpty(t.getName()));
			holder.tv_startdate.setText(AbStrUtil.parseEmpty(t.getRentStartDate()));
			holder.tv_enddate.setText(AbStrUtil.parseEmpty(t.getRentEndDate()));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic, iv_choice;
		TextView tv_no, tv_room, tv_name, tv_startdate, tv_enddate;

		/**
		 * Looks up every id from whichever layout was inflated. Only unit cells read these fields.
		 */
		public ViewHolder(View view) {
			iv_choice = (ImageView) view.findViewById(R.id.id_item_jacase_choices);
			iv_pic = (ImageView) view.findViewById(R.id.id_item_deal_case_pic);
			tv_no = (TextView) view.findViewById(R.id.id_item_deal_case_no);
			tv_room = (TextView) view.findViewById(R.id.id_item_deal_case_room);
			tv_name = (TextView) view.findViewById(R.id.id_item_deal_case_name);
			tv_startdate = (TextView) view.findViewById(R.id.id_item_deal_case_startdate);
			tv_enddate = (TextView) view.findViewById(R.id.id_item_deal_case_enddate);
		}
	}

}
