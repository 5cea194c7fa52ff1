/*
 * A plain FrameLayout used as the wrapper view for a pager page.
 */
package com.brirenia.chinaselfstorage.widget.jazzviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包住 JazzyViewPager 的一页; 页面对象是它的第一个子View
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
