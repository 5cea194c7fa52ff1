/*
 * Fills red-package rows with the amount and validity time from the RedPackage, plus a status
 * label and text colors chosen by its state. Only state "1" counts as unused. Any other value
 * shows the used label with the paler colors, including null, since the check is "1".equals.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.RedPackage;

import java.util.List;

public class MyRedPackageAdapter extends CommonAdapter<RedPackage> {

	public MyRedPackageAdapter(Context context, List<RedPackage> datas,
			int layoutId, AbsListView.LayoutParams lp) {
		super(context, datas, layoutId, lp);
	}

	@Override
	public void convert(ViewHolder holder, RedPackage redPackage) {
		TextView money = holder.getView(R.id.id_package_money);
		TextView time = holder.getView(R.id.id_package_periodtime);
		TextView status = holder.getView(R.id.id_package_status);
		TextView rmb = holder.getView(R.id.id_redpackage_rmb);
		TextView type = holder.getView(R.id.id_type);
		TextView endtime = holder.getView(R.id.end_time);

		// Both branches set every text and every color, so a row bound again after showing the
		// other state carries nothing over.
		if ("1".equals(redPackage.getState())) {
			status.setText("未使用");
			// Money and validity time are shown exactly as the bean returns them, with no
			// formatting.
			money.setText(redPackage.getMoney());
			time.setText(redPackage.getValid_time());
			rmb.setTextColor(context.getResources().getColor(
					R.color.choice_deep));
			money.setTextColor(context.getResources().getColor(
					R.color.choice_deep));
			time.setTextColor(context.getResources().getColor(
					R.color.text_content));
			type.setTextColor(context.getResources().getColor(
					R.color.text_content));
			endtime.setTextColor(context.getResources().getColor(
					R.color.text_content));
			status.setTextColor(context.getResources().getColor(
					R.color.choice_deep));
		} else {
			status.setText("已使用");
			money.setText(redPackage.getMoney());
			time.setText(redPackage.getValid_time());
			rmb.setTextColor(context.getResources().getColor(R.color.choice));
			money.setTextColor(context.getResources().getColor(
					R.color.light_orage));
			time.setTextColor(context.getResources().getColor(
					R.color.text_content_low));
			type.setTextColor(context.getResources().getColor(
					R.color.text_content_low));

			// This second color call on rmb replaces the one a few lines above, so used rows show
			// rmb in light_orage.
			rmb.setTextColor(context.getResources().getColor(
					R.color.light_orage));
			endtime.setTextColor(context.getResources().getColor(
					R.color.text_content_low));
			status.setTextColor(context.getResources().getColor(
					R.color.text_content_low));
		}
	}
}
