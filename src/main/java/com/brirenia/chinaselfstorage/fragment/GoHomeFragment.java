/*
 * Shows the door-to-door service screen: a banner carousel loaded from the server, and four
 * animated buttons that each open an activity. initView inflates the layout and injects the
 * annotated views. initData creates the database helper and requests the banners. On success the
 * list is cached in the database and initBanner builds the pager. On error the cached rows are
 * loaded and shown instead. The Handler then advances the pager on a timer until onDestroy removes
 * its pending message.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbAnimationUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.JaCaseActivity;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.activity.LogisticServiceActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxActivity;
import com.brirenia.chinaselfstorage.adpter.JazzViewPagerAdapter;
import com.brirenia.chinaselfstorage.api.request.gohome.GoHomeBannersRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.gohome.GoHomeBannerResponse;
import com.brirenia.chinaselfstorage.bean.Banner;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class GoHomeFragment extends BaseFragment {
	/**
	 * The only message code the handler reacts to; the same code is used to schedule the next
	 * slide and to cancel the slides.
	 */
	private static final int MSG_CHANGE_PHOTO = Integer.MAX_VALUE - 1;
	@ViewInject(R.id.bt_door2door_pack)
	private Button bt_door2door_pack;
	@ViewInject(R.id.bt_door2door_wfbox)
	private Button bt_door2door_wfbox;
	//顶部滚动图片区域的底部小圆点视图
	@ViewInject(R.id.index_product_images_indicator)
	private LinearLayout mIndicator;
	//顶部滚动图片区域的标题
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.bt_door2door_jacase)
	private Button bt_door2door_jacase;
	@ViewInject(R.id.bt_door2door_service)
	private Button bt_door2door_service;

	@ViewInject(R.id.jv_banner)
	private JazzyViewPager jv_banner;

	/**
	 * Starts as an empty list and is then replaced by the list from the server response or from
	 * the cache, so the adapter and the handler read whichever list was loaded last.
	 */
	private List<Banner> mBanners;
	private DbUtils dbUtils;

	private JazzViewPagerAdapter jazzViewPagerAdapter;

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Created before the banner request so that both the success and the error callbacks can
		// use it.
		dbUtils = DbUtils.create(context);
		setActionBarDefault("上门服务", null, null, null);
		setContentShown(true);
		mBanners = new ArrayList<>();
		//轮播图
		initBannerData();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_go_home_layout, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		addAnim();
	}

	@Override
	public void onDestroy() {
		// Removing the pending message ends the slide loop; otherwise the handler would keep
		// posting itself and moving the pager after the fragment is gone.
		super.onDestroy();
		// 停止轮播
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}

	/**
	 * 初始化轮播图
	 */
	private void initBanner() {
		jv_banner.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		jv_banner.setCurrentItem(0);
		// Schedules the first slide change; each later change is scheduled by the handler itself.
		handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, Constant.PHOTO_CHANGE_TIME);

		// The adapter is given the pager, the dot indicator and the title view so that it can
		// update them when the page changes, which is why it is also registered as the page change
		// listener.
		jazzViewPagerAdapter = new JazzViewPagerAdapter(context, mBanners, jv_banner, mIndicator, top_news_title);

		jv_banner.setAdapter(jazzViewPagerAdapter);
		jv_banner.setOnPageChangeListener(jazzViewPagerAdapter);

		// A tapped banner opens its redirect URL with ACTION_VIEW; if parsing the URL or starting
		// the activity throws, the tap has no effect.
		jazzViewPagerAdapter.setCallBack(new JazzViewPagerAdapter.IjazzViewPagerCallBack() {
			@Override
			public void onViewClick(Banner imageBean) {
				try {
					Uri uri = Uri.parse(imageBean.getRedirectUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					int index = jv_banner.getCurrentItem();
					// Wraps around after the last banner: with three banners, index 2 equals
					// size-1, becomes -1, and setCurrentItem(0) goes back to the first banner; any
					// other index just moves on by one.
					if (index == mBanners.size() - 1) {
						index = -1;
					}
					jv_banner.setCurrentItem(index + 1);
					// Re-posting the message keeps the carousel looping until onDestroy removes
					// it.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							Constant.PHOTO_CHANGE_TIME);
					break;

			}
		}
	};

	private void initBannerData() {
		final GoHomeBannersRequest bannersRequest = new GoHomeBannersRequest();
		bannersRequest.start(context, new APIResponseHandler<GoHomeBannerResponse>() {
			@Override
			public void handleResponse(GoHomeBannerResponse response) {
				// Skips the work when the fragment is no longer attached to an activity, because
				// the views and context would be unusable.
				if (getActivity() != null) {
					mBanners = response.getDatas();
					if (mBanners != null && mBanners.size() != 0) {
						initBanner();
						//缓存数据
						try {
							// Old rows of type "type_gohome" are deleted before the new list is
							// saved, so the cache holds only the latest set; a database error
							// leaves the banners on screen but not cached.
							dbUtils.delete(Banner.class, WhereBuilder.b("type", "=", "type_gohome"));
							dbUtils.saveAll(mBanners);
						} catch (DbException e) {

						}
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				FragmentActivity activity = getActivity();
				try {
					if (activity != null) {
						// Fallback used when the request fails: the rows saved by the last
						// successful load are shown, and nothing is shown if the cache is empty or
						// cannot be read.
						mBanners = dbUtils.findAll(Selector.from(Banner.class).where("type", "=", "type_gohome"));
						if (mBanners != null && mBanners.size() != 0) {
							initBanner();
						}
					}
				} catch (DbException e2) {
				}
			}
		});

	}

	/**
	 * Runs on every onResume, so the four buttons replay their entrance animations each time the
	 * screen comes back into view; any animation failure is ignored.
	 */
	private void addAnim() {
		try {
			AbAnimationUtil.playAnimation(context, bt_door2door_pack, R.anim.anim_gohome_package);
			AbAnimationUtil.playAnimation(context, bt_door2door_jacase, R.anim.anim_gohome_box);
			AbAnimationUtil.playAnimation(context, bt_door2door_service, R.anim.anim_gohome_service);
			AbAnimationUtil.playAnimation(context, bt_door2door_wfbox, R.anim.anim_gohome_case);
		} catch (Exception e) {

		}
	}

	@OnClick({R.id.bt_door2door_pack, R.id.bt_door2door_wfbox, R.id.bt_door2door_jacase, R.id.bt_door2door_service})
	public void OnClick(View view) {
		// Each of the four buttons shows a toast and then opens its own activity; box and case
		// open the login screen instead while nobody is logged in, as on the home tab.
		if (view.getId() == R.id.bt_door2door_pack) {
			AbToastUtil.showToast(context, "打包收纳");
			AbIntentUtil.startA(getActivity(), PackageReceivedActivity.class);

		} else if (view.getId() == R.id.bt_door2door_wfbox) {
			AbToastUtil.showToast(context, "万福盒子");
			// A null user from UserDao means nobody is logged in.
			AbIntentUtil.startA(getActivity(), UserDao.getUser(context) == null ? LoginActivity.class : WfBoxActivity.class);
		} else if (view.getId() == R.id.bt_door2door_jacase) {
			AbToastUtil.showToast(context, "金安箱");
			AbIntentUtil.startA(getActivity(), UserDao.getUser(context) == null ? LoginActivity.class : JaCaseActivity.class);
		} else if (view.getId() == R.id.bt_door2door_service) {
			AbToastUtil.showToast(context, "物流服务");
			AbIntentUtil.startA(getActivity(), LogisticServiceActivity.class);
		}
	}
}
