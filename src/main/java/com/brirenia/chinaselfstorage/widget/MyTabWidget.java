/*
 * Builds a bottom bar of four tabs from the tab_item layout. Each tab gets a label from a string
 * array, and the icon arrays give pressed and normal states. A tap asks the optional listener
 * first; the highlight moves only when the listener returns true or no listener is set. Each tab
 * also has an indicator dot that callers toggle by position.
 */
package com.brirenia.chinaselfstorage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;

/**
 * 首页底部的四个标签(首页, 订单, 上门, 我的). 点击时先问监听者, 监听者返回true才切换选中的标签.
 */
public class MyTabWidget extends LinearLayout {

	public interface OnTabSelectedListener {
		boolean onTabSelected(int index);
	}

	/**
	 * Parallel to ICON_PRESS, by tab position; its length fixes the number of tabs and the size of
	 * every per-tab array.
	 */
	private static final int[] ICON_NORMAL = { R.drawable.ic_home_normal,
			R.drawable.ic_dowork_normal, R.drawable.ic_door2door_normal, R.drawable.ic_mine_normal };
	private static final int[] ICON_PRESS = { R.drawable.ic_home_press,
			R.drawable.ic_dowork_press, R.drawable.ic_door2door_press, R.drawable.ic_mine_press };

	private final ImageView[] icons = new ImageView[ICON_NORMAL.length];
	private final TextView[] names = new TextView[ICON_NORMAL.length];
	private final View[] indicates = new View[ICON_NORMAL.length];
	private OnTabSelectedListener onTabSelectedListener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget);
		// Falls back to bottom_bar_labels when the attribute is not set; the array needs at least
		// four entries, or labels[i] below fails.
		int labelsRes = a.getResourceId(R.styleable.TabWidget_bottom_labels, R.array.bottom_bar_labels);
		a.recycle();
		String[] labels = getResources().getStringArray(labelsRes);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < ICON_NORMAL.length; i++) {
			// A final copy of the loop index, so each click listener reports its own tab.
			final int index = i;
			View tab = inflater.inflate(R.layout.tab_item, this, false);
			icons[i] = (ImageView) tab.findViewById(R.id.iv_tab);
			names[i] = (TextView) tab.findViewById(R.id.item_name);
			indicates[i] = tab.findViewById(R.id.indicate_img);
			names[i].setText(labels[i]);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the listener returns false the tab is not highlighted, so the listener
					// can refuse a switch.
					if (onTabSelectedListener == null || onTabSelectedListener.onTabSelected(index)) {
						setTabsDisplay(index);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The first tab starts highlighted without the listener being asked.
		setTabsDisplay(0);
	}

	private void setTabsDisplay(int index) {
		for (int i = 0; i < icons.length; i++) {
			icons[i].setImageResource(i == index ? ICON_PRESS[i] : ICON_NORMAL[i]);
			// Colors are applied to every tab on each call, so only the tab at index stays
			// highlighted.
			names[i].setTextColor(getResources().getColor(i == index ? R.color.choice : R.color.text_content));
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
		this.onTabSelectedListener = onTabSelectedListener;
	}

	/**
	 * 显示或隐藏某个标签上的未读提示点
	 */
	public void setIndicateDisplay(Context context, int position, boolean visible) {
		// position must be 0 to 3; any other value is outside the indicates array.
		indicates[position].setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
