/*
 * A ViewPager that can apply a page-turn effect through a PageTransformer. It also keeps a map
 * from page position to the adapter's page object, so findViewFromObject can return the child view
 * that currently shows a given position.
 */
package com.brirenia.chinaselfstorage.widget.jazzviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页效果的ViewPager. 适配器在 instantiateItem 时用 setObjectForPosition 登记页面, 在 destroyItem 时用
 * findViewFromObject 取回要移除的页面.
 */
public class JazzyViewPager extends ViewPager {

	/** 翻页效果 */
	public enum TransitionEffect {
		Standard, CubeOut, RotateDown
	}

	/**
	 * Keyed by position; setting a position again replaces the earlier object, and entries are
	 * never removed here.
	 */
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(final TransitionEffect effect) {
		// Standard installs a null transformer, which clears any effect set earlier.
		setPageTransformer(true, effect == TransitionEffect.Standard ? null : new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Pages more than one page width away are left with their last transform.
				if (position < -1 || position > 1) {
					return;
				}
				// CubeOut pivots on the shared edge: at position -0.5 the pivot is the right edge
				// and rotationY is -45 degrees.
				if (effect == TransitionEffect.CubeOut) {
					// 以两页相接的边为轴转动, 像立方体的外面
					page.setPivotX(position < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(90f * position);
				} else {
					// 以页面底边中点为轴向下转开
					page.setPivotX(page.getWidth() * 0.5f);
					page.setPivotY(page.getHeight());
					// RotateDown tilts pages around their bottom centre; a page one width to the
					// right (position 1) is turned -15 degrees.
					page.setRotation(-15f * position);
				}
			}
		});
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * 找到 position 处登记的页面对应的子View, 没有时返回null
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Relies on the adapter's own matching rule; null is returned if no current child
			// matches, for example when the page has not been laid out.
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
