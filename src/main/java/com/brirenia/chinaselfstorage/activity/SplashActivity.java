/*
 * On the first launch, shows a swipeable pager of full-screen images, and tapping through it opens
 * LauchActivity. On every later launch, it skips the pager and goes straight to LauchActivity. A
 * stored "first_enter" flag chooses the path. The pager's adapter also receives page-change events
 * and reports the final tap back through the callback set here.
 */
package com.brirenia.chinaselfstorage.activity;

import ab.util.AbIntentUtil;
import ab.util.AbSharedUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.SplashPagerAdapter;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	@ViewInject(R.id.jv_splash)
	private JazzyViewPager jv_splash;// 图片ViewPager
	@ViewInject(R.id.index_product_images_indicator)
	private LinearLayout ll_indicator;// 装载指示器
	private List<View> mViews;// View集合
	private SplashPagerAdapter mAdapter;// 适配器
	private int[] mImages = new int[] { R.drawable.ic_home_bg,
			R.drawable.ic_home_bg, R.drawable.ic_home_bg,
			R.drawable.ic_home_bg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is written as soon as the pager is shown. So a later launch skips the pages
		// even if this one was left before the end.
		if (AbSharedUtil.getBoolean(this, "first_enter", false)) {
			AbIntentUtil.startA(this, LauchActivity.class);
			finish();
		} else {
			setContentView(R.layout.activity_splash_layout);
			AbSharedUtil.putBoolean(this, "first_enter", true);
			// Must run after setContentView so the @ViewInject fields can be found. It must also
			// run before initView, which uses them.
			ViewUtils.inject(this);
			initView();
		}
	}

	private void initView() {
		mViews = new ArrayList<View>();
		// Builds one ImageView per entry in mImages (four here). Each view fills the page and is
		// stretched with FIT_XY.
		for (int i = 0; i < mImages.length; i++) {

			ImageView imgView = new ImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			imgView.setImageResource(mImages[i]);
			imgView.setLayoutParams(lp);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViews.add(imgView);
		}
		// The adapter gets the pager and the indicator container along with the page views.
		mAdapter = new SplashPagerAdapter(this, mViews, jv_splash,
				ll_indicator);

		jv_splash.setTransitionEffect(JazzyViewPager.TransitionEffect.RotateDown);
		jv_splash.setCurrentItem(0);

		jv_splash.setAdapter(mAdapter);
		jv_splash.setOnPageChangeListener(mAdapter);

		// When the adapter reports a click, opens LauchActivity and closes this screen, so it is
		// not left on the back stack.
		mAdapter.setEnter(new SplashPagerAdapter.IjazzViewPagerEnter() {
			@Override
			public void onViewClick(View view) {
				AbIntentUtil.startA(SplashActivity.this, LauchActivity.class);
				finish();
			}
		});
	}
}
