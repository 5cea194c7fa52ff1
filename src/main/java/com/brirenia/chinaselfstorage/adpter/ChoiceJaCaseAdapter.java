/*
 * Binds a list of JaCaseBean rows. Each row shows a picture, a name, a size string, and an
 * editable count with add and decrease buttons. A button click reads the count box, changes it by
 * one, writes the result into the bean, and passes the bean to the registered callback, if any.
 * Row height is derived from the screen height, not from the layout.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;

import java.util.List;

public class ChoiceJaCaseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<JaCaseBean> datas;
	private int layoutId;
	/**
	 * Static, so all instances share it. Each constructor sets it again to the ImageLoader
	 * singleton.
	 */
	public static ImageLoader imageLoader;
	private AbsListView.LayoutParams lp;
	private IChoiceJaCaseCallBack choiceJaCaseCallBack;

	public IChoiceJaCaseCallBack getChoiceJaCaseCallBack() {
		return choiceJaCaseCallBack;
	}

	public void setChoiceJaCaseCallBack(IChoiceJaCaseCallBack choiceJaCaseCallBack) {
		this.choiceJaCaseCallBack = choiceJaCaseCallBack;
	}

	public ChoiceJaCaseAdapter(Context context, List<JaCaseBean> datas, int layoutId, AbsListView.LayoutParams lp) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
		this.lp = lp;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JaCaseBean t = datas.get(position);

		ViewHolder holder;
		// Rows are built only when there is no recycled view. The holder rides in the tag, so
		// later binds skip the view lookups.
		if (convertView == null) {
			// Row height is (screen height − (7% of it + 15)) / 2.6. With a 1920 px screen, that
			// is (1920 − 149.4) / 2.6 = 681 px.
			int height = (int) ((AbAppUtil.getDisplayMetrics(context).heightPixels - (AbAppUtil
					.getDisplayMetrics(context).heightPixels * 0.07 + 5 + 10)) / 2.6);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setLayoutParams(lp);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置事件
		holder.iv_add.setOnClickListener(new MyOnclicLister(holder.et_count, t, 1));
		// Listeners are set again on every bind, so a recycled row acts on its current bean and
		// count box. Type 1 adds and type 2 decreases.
		holder.iv_decrease.setOnClickListener(new MyOnclicLister(holder.et_count, t, 2));
		// 动态设置数量
		holder.et_count.setText(t.getCount() + "");
		// 动态加载图片
		imageLoader.displayImage(Constant.SERVICE_URL + "images/" + t.getPicture(), holder.iv_pic);

		// 设置名称
		holder.tv_name.setText(AbStrUtil.parseEmpty(t.getName()));
		// 拼接房间大小
		StringBuffer sb = new StringBuffer();
		// Joins the three dimensions, so 100, 50 and 60 become "100*50*60cm".
		sb.append(t.getLength()).append("*").append(t.getWidth()).append("*").append(t.getHeight()).append("cm");
		holder.tv_room.setText(sb.toString());

		return convertView;
	}

	/**
	 * 选择JaCase的回调接口
	 */
	public interface IChoiceJaCaseCallBack {

		/**
		 * 回调事件
		 * 
		 * @param bean
		 */
		void callBack(JaCaseBean bean);

	}

	// 内部类：持有布局文件中的View
	public class ViewHolder {
		@ViewInject(R.id.id_item_choice_jacase_pic)
		ImageView iv_pic;
		@ViewInject(R.id.id_item_choice_jacase_name)
		TextView tv_name;
		@ViewInject(R.id.id_item_choice_jacase_room)
		TextView tv_room;
		@ViewInject(R.id.id_item_choice_jacase_add)
		View iv_add;
		@ViewInject(R.id.id_item_choice_jacase_decrease)
		View iv_decrease;
		@ViewInject(R.id.id_item_choice_jacase_count)
		EditText et_count;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}

	private class MyOnclicLister implements View.OnClickListener {
		private EditText tv_count;
		private JaCaseBean data;
		private int type;

		MyOnclicLister(EditText tv_count, JaCaseBean data, int type) {
			this.tv_count = tv_count;
			this.data = data;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			int number = 0;
			// An empty box, or anything but one to nine digits, counts as 0; other text is parsed
			// as a decimal int.
			if (TextUtils.isEmpty(tv_count.getText().toString()) || !tv_count.getText().toString().matches("\\d{1,9}")) {
				number = 0;
			} else {
				number = Integer.parseInt(tv_count.getText().toString());
			}
			// The nine-digit limit keeps the parsed value at or below 999999999, so adding one
			// can't overflow. For example, a box holding "abc" plus one becomes 1.
			if (type == 1) {
				number++;
				tv_count.setText(number + "");
			} else {
				// Decreasing at 0 returns early, so the box, the bean and the callback are left
				// untouched.
				if (number == 0) {
					return;
				}
				number--;
				tv_count.setText(number + "");
			}
			// The bean gets the new count only after the box shows it. The callback receives the
			// same bean object from the list.
			data.setCount(number);
			if (choiceJaCaseCallBack != null) {
				choiceJaCaseCallBack.callBack(data);
			}
		}
	}

}
