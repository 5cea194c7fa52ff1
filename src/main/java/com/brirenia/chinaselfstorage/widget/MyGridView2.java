/*
 * A separate class name with exactly the same full-height measuring as MyGridView.
 */
package com.brirenia.chinaselfstorage.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 MyGridView 相同: 不滚动, 按全部内容的高度显示
 */
public class MyGridView2 extends MyGridView {

	public MyGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
