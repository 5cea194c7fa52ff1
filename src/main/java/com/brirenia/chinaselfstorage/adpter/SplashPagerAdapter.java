/*
 * Pages through a fixed list of views in a JazzyViewPager, with one dot indicator per view and two
 * optional callbacks. The constructor wires a click handler on each view and builds the dots.
 * instantiateItem adds the page to the pager and registers it by position so destroyItem can
 * remove it. As the page-change listener, the adapter records the current position and moves the
 * selected dot. When a drag starts on the last page, it calls the enter callback with that page.
 */
package com.brirenia.chinaselfstorage.adpter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.OutlineContainer;

import java.util.List;

/***
 * 使用JazzViewPager实现的页面轮播
 * 
 */
public class SplashPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private ImageView[] mIndicators;
	private JazzyViewPager jv_banner;
	private Context context;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	private List<View> views;
	private LinearLayout mIndicator;
	private IjazzViewPagerCallBack callBack;
	private IjazzViewPagerEnter enter;
	/**
	 * Last position reported by onPageSelected. It starts at 0, so with a single view a drag on
	 * the first page already counts as the last page.
	 */
	private int curPosition;

	public void setEnter(IjazzViewPagerEnter enter) {
		this.enter = enter;
	}

	public void setCallBack(IjazzViewPagerCallBack callBack) {
		this.callBack = callBack;
	}

	public SplashPagerAdapter(Context context, List<View> views,
			JazzyViewPager jv_banner, LinearLayout mIndicator
			) {
		this.jv_banner = jv_banner;
		this.context = context;
		this.mIndicator = mIndicator;
		this.views = views;
		initView();
	}

	private void initView() {
		for (final View view : views) {
			// The null check runs at click time, so the callback can be set after construction.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(callBack!=null)callBack.onViewClick(view);
				}
			});
		}
		mIndicators = new ImageView[views.size()];
		if (views.size() <= 1) { // 没有图片或图片数量是1时隐藏指示器
			mIndicator.setVisibility(View.GONE);
		}
		// Dots share the row width equally through weight 1 and width 0, with a 5 px gap before
		// each dot after the first.
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			if (i != 0)
				params.leftMargin = 5;
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			if (i == 0) { // 初始化首页指示器为选中状态
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}
			mIndicator.addView(imageView);

		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		boolean result;
		// A page wrapped in an OutlineContainer matches when its first child is the object from
		// instantiateItem.
		if (view instanceof OutlineContainer) {
			result = ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			result = view == obj;
		}
		return result;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(jv_banner
				.findViewFromObject(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// Pages are added at index 0 and registered by position; destroyItem looks them up again
		// by that position.
		jv_banner.setObjectForPosition(views.get(position), position);
		return views.get(position);
	}

	/** 在最后一页开始拖动时触发进入回调 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
		try {
			// This fires on every drag that starts on
			// the last page, including a drag back. Exceptions from the callback are swallowed.
			if ((state == ViewPager.SCROLL_STATE_DRAGGING) && (curPosition == (views.size() - 1)) && enter!=null) {
				enter.onViewClick(views.get(views.size() - 1));
			}
		
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Kept for onPageScrollStateChanged, which compares it with views.size() - 1. With 3
		// views, a drag that starts while curPosition is 2 calls enter.
		curPosition = arg0; 
		setImageBackground(arg0);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Marks only the dot at selectItemsIndex as focused.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * Called with the page view that was tapped.
	 */
	public interface IjazzViewPagerCallBack {
		public void onViewClick(View view);
	}
	/**
	 * Called with the last page view when a drag starts on it.
	 */
	public interface IjazzViewPagerEnter {
		public void onViewClick(View view);
	}
}
