/*
 * Lists goods types, each with a picture, name, description and an editable count with plus and
 * minus buttons. Rows have a fixed height of 24.3% of the screen height, read once in the
 * constructor. Each button press parses the count field, updates the field and the GoodsType's
 * count and OptType, then posts that GoodsType on the default EventBus. Any subscriber for
 * GoodsType therefore receives quantity changes; the adapter calls nobody directly.
 */
package com.brirenia.chinaselfstorage.adpter;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbStrUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.GoodsType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomCountChildAdapter extends BaseAdapter {

	private List<GoodsType> mDatas;
	private Context context;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Screen height in pixels, read once at construction and used for every row's height.
	 */
	private int heightPixels;

	public RoomCountChildAdapter(Context context, List<GoodsType> datas) {
		this.inflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.heightPixels = AbAppUtil.getDisplayMetrics(context).heightPixels;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsType data = mDatas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_count_child_item_layout, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (heightPixels * 0.243));
			convertView.setLayoutParams(lp);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fresh listeners on every bind tie the buttons to this row's GoodsType and count field,
		// replacing those left from the view's earlier use.
		holder.bt_add.setOnClickListener(new OnMyClickListener(holder.et_count,
				data));
		holder.bt_decrease.setOnClickListener(new OnMyClickListener(
				holder.et_count, data));
		// The field is refilled from the bean's count, so changes made with the buttons persist
		// across rebinding because the listener writes them back to the bean.
		holder.et_count.setText(data.getCount() + "");
		holder.tv_name.setText(AbStrUtil.parseEmpty(data.getName()));
		holder.tv_desc.setText(AbStrUtil.parseEmpty(data.getDescribe()));

		imageLoader.displayImage(Constant.SERVICE_URL + "storage/"+data.getPicture(), holder.iv_pic);

		return convertView;
	}

	private class ViewHolder {

		private View bt_add;
		private View bt_decrease;
		private EditText et_count;
		private TextView tv_name;
		private TextView tv_desc;
		private ImageView iv_pic;

		ViewHolder(View view) {
			bt_add = view
					.findViewById(R.id.id_item_child_room_count_add);
			bt_decrease = view
					.findViewById(R.id.id_item_child_room_count_decrease);
			tv_name = (TextView) view.findViewById(R.id.id_item_child_room_count_name);
			tv_desc = (TextView) view.findViewById(R.id.id_item_child_room_count_desc);
			et_count = (EditText) view
					.findViewById(R.id.id_item_child_room_count_count);
			iv_pic = (ImageView) view.findViewById(R.id.id_item_child_room_count_pic);

		}

	}

	/**
	 * One class serves both buttons and tells them apart by the clicked view's id.
	 */
	private class OnMyClickListener implements View.OnClickListener {
		private EditText et_count;
		private GoodsType data;

		public OnMyClickListener(EditText et_count, GoodsType data) {
			this.et_count = et_count;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			int number = 0;
			// The field's text is the source of the current number, and empty text reads as 0.
			if (TextUtils.isEmpty(et_count.getText().toString())) {
				number = 0;
			} else {
				number = Integer.parseInt(et_count.getText().toString());
			}
			if (v.getId() == R.id.id_item_child_room_count_decrease) {
				// At 0 a decrease does nothing and posts no event, so this button never takes the
				// count below 0.
				if (number == 0) {
					return;
				}
				et_count.setText((--number) + "");
				data.setOptType(GoodsType.OptType.DECREASE);
			} else if (v.getId() == R.id.id_item_child_room_count_add) {
				et_count.setText((++number) + "");
				data.setOptType(GoodsType.OptType.ADD);
			}
			// Worked: with the field at "2", a plus tap gives 3, sets OptType ADD and count 3,
			// then posts the bean; with the field at "0", a minus tap returns before reaching this
			// point.
			data.setCount(number);
			EventBus.getDefault().post(data);
		}

	}
}
