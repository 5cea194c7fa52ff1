/*
 * Shows messages as rows with a title and a description that can be expanded or collapsed. The
 * expanded flag lives on each MyMsg bean. Tapping the description or the arrow flips the flag and
 * calls notifyDataSetChanged, and every row is then redrawn from its bean's flag.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.MyMsg;

import java.util.List;

public class MyMsgAdapter extends CommonAdapter<MyMsg> {

	public MyMsgAdapter(Context context, List<MyMsg> datas, int layoutId,
			AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, final MyMsg msg) {

		TextView tv_msg_type = holder.getView(R.id.tv_msg_type);
		TextView tv_msg_desc = holder.getView(R.id.tv_msg_desc);
		ImageView iv_my_msg_expand = holder.getView(R.id.iv_my_msg_expand);
		tv_msg_type.setText(msg.getTitle());
		tv_msg_desc.setText(msg.getDesc());
		// Expanded rows let the description wrap over several lines and show the up arrow;
		// collapsed rows keep it to one line with the down arrow.
		if (msg.isExpand()) {
			tv_msg_desc.setSingleLine(false);
			iv_my_msg_expand.setImageResource(R.drawable.ic_mesg_up);
		} else {
			tv_msg_desc.setSingleLine(true);
			iv_my_msg_expand.setImageResource(R.drawable.ic_mesg_down);
		}
		tv_msg_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg.setExpand(!msg.isExpand());
				MyMsgAdapter.this.notifyDataSetChanged();
			}
		});

		iv_my_msg_expand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msg.setExpand(!msg.isExpand());
				MyMsgAdapter.this.notifyDataSetChanged();
			}
		});
	}
}
