/*
 * Resizes children before each measure pass. A child whose params come from this layout and carry
 * a width or height percent gets that share of the layout's inner size, after padding, written
 * into its width or height. RelativeLayout then measures as usual.
 */
package com.brirenia.chinaselfstorage.widget.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenia.chinaselfstorage.R;

/**
 * RelativeLayout whose children may give app:layout_widthPercent / app:layout_heightPercent (e.g. "50%"),
 * a share of this layout's size; other percent attributes are not read.
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get these params, which read the percent attributes.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Percents apply to the size inside the padding; for example, 420 wide with 10 padding on
		// each side gives 400, so 50% becomes 200.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// A negative value means the attribute was absent, since -1 is the default read in
				// LayoutParams.
				if (lp.widthPercent >= 0) {
					// The computed size is written into the child's params and replaces whatever
					// width the XML gave.
					lp.width = (int) (width * lp.widthPercent);
				}
				// Skipped when the height is UNSPECIFIED, because that spec's size is not a real
				// limit.
				if (lp.heightPercent >= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
					lp.height = (int) (height * lp.heightPercent);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {

		private float widthPercent;
		private float heightPercent;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
			// With base and parent base both 1, "50%" (or "50%p") reads as 0.5.
			widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
			heightPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
			a.recycle();
		}
	}
}
