/*
 * Runs the home screen: a looping banner carousel, a paged rotating list of advice items, the
 * current city in the title, and a set of buttons that open other screens. initData creates the
 * database helper, requests banners and advice from the server, then starts location lookup. A
 * server reply replaces the cached rows; a failed request falls back to the rows cached earlier.
 * One Handler receives the carousel ticks, the advice-page ticks sent from a Timer thread, and
 * location success or failure from LocationService; handleMessage skips everything once the
 * fragment has no activity. onResume reloads the logged-in user that gates most buttons, and
 * onDestroy stops the service and the timer.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.ProgressWheel;
import ab.sortlistview.SwingBottomInAnimationAdapter;
import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChatOnlineActivity;
import com.brirenia.chinaselfstorage.activity.CommonQuestionActivity;
import com.brirenia.chinaselfstorage.activity.DealCaseActivity;
import com.brirenia.chinaselfstorage.activity.FindStoresActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseActivity;
import com.brirenia.chinaselfstorage.activity.LocationActivity;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.activity.LogisticServiceActivity;
import com.brirenia.chinaselfstorage.activity.MineMessageActivity;
import com.brirenia.chinaselfstorage.activity.PackageReceivedActivity;
import com.brirenia.chinaselfstorage.activity.RoomCountActivity;
import com.brirenia.chinaselfstorage.activity.WfBoxActivity;
import com.brirenia.chinaselfstorage.adpter.HomeAdviceAdapter;
import com.brirenia.chinaselfstorage.adpter.JazzViewPagerAdapter;
import com.brirenia.chinaselfstorage.api.request.home.GetBannersRequest;
import com.brirenia.chinaselfstorage.api.request.home.GetInfosRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.home.BannerResponse;
import com.brirenia.chinaselfstorage.api.response.home.GetInfosResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.Advice;
import com.brirenia.chinaselfstorage.bean.Banner;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.service.LocationService;
import com.brirenia.chinaselfstorage.widget.jazzviewpager.JazzyViewPager;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment {
	/**
	 * These codes share one handler with Constant.LOCATION_SUCC and Constant.LOCATION_FAIL, so all
	 * four values must stay distinct.
	 */
	private static final int MSG_CHANGE_PHOTO = 0x7FFFFFFE;
	protected static final int FILL_DATA_ADVICE = 0x7FFFFFFD;
	@ViewInject(R.id.jv_banner)
	private JazzyViewPager jv_banner;
	@ViewInject(R.id.index_product_images_indicator)
	private LinearLayout mIndicator;
	private List<Advice> datas;
	private List<Banner> mBanners;
	@ViewInject(R.id.lv_home_advice)
	private ListView lv_home_advice;
	@ViewInject(R.id.ll_home_location)
	private LinearLayout ll_home_location;
	private JazzViewPagerAdapter jazzViewPagerAdapter;
	private DbUtils dbUtils;
	private SweetAlertDialog refreshDialog;
	private Timer timer;
	/**
	 * Advice is shown pageSize (2) items at a time; pageNo is the total page count and currPage is
	 * the 1-based page on screen.
	 */
	private int pageNo, currPage, count, pageSize = 2;
	private HomeAdviceAdapter adapter;
	@ViewInject(R.id.activity_title)
	private TextView activity_title;
	@ViewInject(R.id.cp_home_loc)
	private ProgressWheel cp_home_loc;
	public Intent locIntent;
	private User currUser;
	private IsetMsgReadedCallBack isetMsgReadedCallBack;
	@ViewInject(R.id.id_home_msg_read)
	private ImageView id_home_msg_read;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;

	public void setIsetMsgReadedCallBack(
			IsetMsgReadedCallBack isetMsgReadedCallBack) {
		this.isetMsgReadedCallBack = isetMsgReadedCallBack;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the fragment is detached, views are stale and getResources would throw, so late
			// messages are dropped.
			if (HomeFragment.this.getActivity() != null) {
				if (msg.what == MSG_CHANGE_PHOTO) {
					// Wraps around: with 3 banners, index 2 becomes -1 and then 0; otherwise it
					// moves to index + 1. It then schedules itself again, so the loop started by
					// initBanner keeps going.
					int index = jv_banner.getCurrentItem();
					if (index == mBanners.size() - 1) {
						index = -1;
					}
					jv_banner.setCurrentItem(++index);
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, Constant.PHOTO_CHANGE_TIME);
				} else if (msg.what == FILL_DATA_ADVICE) {
					// 刷新滚动的信息
					fillDataAdvice();
				} else if (msg.what == Constant.LOCATION_SUCC) {
					// 定位成功
					ll_home_location.setVisibility(View.VISIBLE);
					// Location has finished, so the spinner gives way to the location row.
					cp_home_loc.setVisibility(View.GONE);
					// 如果之前已选择过城市
					if (!TextUtils.isEmpty(BaseApplication.getChoicedCity())) {
						// A city chosen earlier takes priority over the located one.
						setTitle(BaseApplication.getChoicedCity());
					} else {
						if (refreshDialog != null && refreshDialog.isShowing()) {
							refreshDialog.dismiss();
						}
						// 在首页显示 定位选择的
						BaseApplication.setChoicedCity(AbStrUtil
								.parseEmpty(msg.obj.toString()));
						// msg.obj carries the located city, which becomes the remembered choice
						// and the title.
						setTitle(AbStrUtil.parseEmpty(msg.obj.toString()));
					}
				} else if (msg.what == Constant.LOCATION_FAIL) {
					// 定位失败
					ll_home_location.setVisibility(View.VISIBLE);
					cp_home_loc.setVisibility(View.GONE);
					// 在最顶部提示未定位成功
					// 如果之前已选择过城市
					if (!TextUtils.isEmpty(BaseApplication.getChoicedCity())) {
						setTitle(BaseApplication.getChoicedCity());
					} else {
						// Prompts only while no real city is shown, meaning the title is empty or
						// is a suffix of the loc_erro text.
						if (TextUtils.isEmpty(activity_title.getText()
								.toString())
								|| getResources().getString(R.string.loc_erro)
										.endsWith(activity_title.getText()
												.toString())) {
							// The error text replaces the fragment title only when that title is
							// empty.
							if (TextUtils.isEmpty(getTitle())) {
								setTitle(getResources().getString(
										R.string.loc_erro));
							}
							// 提示定位失败,是否重新定位
							if (refreshDialog == null) {
								// The dialog is built once and kept; later failures just show it
								// again. Confirming restarts location through getCity.
								refreshDialog = showWarningDialog2(
										"",
										"定位失败,请重试...",
										"确定",
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.dismiss();
												getCity();
											}
										},
										"取消",
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												// Cancel only closes the dialog and does not retry
												// location.
												refreshDialog.dismiss();
											}
										});
							} else {
								refreshDialog.show();
							}
						}
					}

				}
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_layout, null);
		ViewUtils.inject(HomeFragment.this, view);
		// Content stays hidden for a fixed 2 seconds however long loading takes. The runnable is
		// posted on the same handler, so it runs on the main thread.
		this.setContentShown(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeFragment.this.setContentShown(true);
			}
		}, 2000);

		return view;
	}

	@Override
	protected void initData() {
		// dbUtils must exist before the requests start, because their callbacks read and write the
		// cache.
		dbUtils = DbUtils.create(context);
		mBanners = new ArrayList<Banner>();
		initBannerData();
		initAdviceData();
		getCity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so a login made on another screen unlocks the buttons when the
		// user returns.
		currUser = UserDao.getUser(context);
		if (!TextUtils.isEmpty(BaseApplication.getChoicedCity())) {
			setTitle(BaseApplication.getChoicedCity());
		}
	}

	/**
	 * @Title: getCity
	 * @Description: 开始定位
	 */
	private void getCity() {
		ll_home_location.setVisibility(View.GONE);
		cp_home_loc.setVisibility(View.VISIBLE);
		// Stops and then starts the spinner so its animation restarts.
		cp_home_loc.stopSpinning();
		cp_home_loc.startSpinning();

		// 重新启动定位服务
		locIntent = new Intent(context, LocationService.class);
		// The handler is registered on the service before it starts, so location results are
		// delivered to this fragment.
		LocationService.setHandler(handler);
		// A running service is stopped first, so the start below triggers a fresh lookup. The
		// string must match the service class's full name.
		if (AbAppUtil.isServiceRunning(context,
				"com.brirenia.chinaselfstorage.service.LocationService")) {
			context.stopService(locIntent);
		}
		context.startService(locIntent);
	}

	/**
	 * @Title: initAdviceData
	 * @Description: 加载动态咨询列表
	 */
	private void initAdviceData() {
		GetInfosRequest getInfosRequest = new GetInfosRequest();
		getInfosRequest.start(context, new APIResponseHandler<GetInfosResponse>() {

			@Override
			public void handleResponse(GetInfosResponse response) {
				if (HomeFragment.this.getActivity() != null) {
					// 在线获取数据后把数据缓存数据库,替换
					datas = response.getDatas();
					if (datas != null && datas.size() != 0) {
						// 更新视图数据
						initAdvice();
						try {
							// 先删除以前数据
							dbUtils.deleteAll(Advice.class);
							dbUtils.saveAll(datas);
						} catch (DbException e) {
						}
					}
				}
			}

			// 如果这是网络的问题，就尝试使用本地数据
			@Override
			public void handleError(String errorCode, String errorMessage) {
				FragmentActivity activity = HomeFragment.this.getActivity();
				try {
					if (activity != null) {
						// On any request error, the last cached list is shown if it is not empty.
						datas = dbUtils.findAll(Advice.class);
						if (datas != null && datas.size() != 0) {
							initAdvice();
						}
					}
				} catch (DbException e2) {
				}
			}
		});
	}

	/**
	 * @Title: initAdvice
	 * @Description: 初始化动态滚动咨询数据
	 */
	private void initAdvice() {
		if ((datas != null && datas.size() > 0)) {
			// Rounds up: 5 items with pageSize 2 gives 5 / 2 + 1 = 3 pages, and 4 items gives
			// exactly 2.
			if (datas.size() % pageSize == 0) {
				pageNo = datas.size() / pageSize;
			} else {
				pageNo = datas.size() / pageSize + 1;
			}
			if (pageNo != 0) {
				// A single page is filled directly and needs no timer.
				if (pageNo == 1) {// 不需要轮流播放,最少得有2页才播放
					currPage = 1;
					fillDataAdvice();
				} else {
					// The first tick fires at once, then one every Constant.ADVICE_CHANGE_TIME.
					// The timer thread only advances currPage and posts a message, so the list is
					// rebuilt on the main thread. With pageNo 3, currPage goes 1, 2, 3, then
					// resets to 0 and increments to 1.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (currPage == pageNo) {
								currPage = 0;
							}
							currPage++;
							handler.sendEmptyMessage(FILL_DATA_ADVICE);
						}

					}, 0, Constant.ADVICE_CHANGE_TIME);
				}
			}
		}
	}

	/**
	 * @Title: fillDataAdvice
	 * @Description: 填充滚动公告数据
	 */
	private void fillDataAdvice() {
		// Stays null when there are no items, and then the list is left unchanged.
		List<Advice> listDatas = null;
		if (datas != null) {
			count = datas.size();
			if (count > 0) {
				if (pageNo == 1) {
					listDatas = datas;
				} else {
					if (currPage == pageNo) {
						// The last page may be short: with 5 items, page 3 covers indexes 4 to 5,
						// which is one item.
						listDatas = datas.subList(
								(currPage * pageSize - pageSize), datas.size());
					} else {
						// A full page: page 2 covers indexes 2 to 4, which is two items.
						listDatas = datas.subList(
								(currPage * pageSize - pageSize), (currPage
										* pageSize - 0));
					}
				}
			}
		}
		if (listDatas != null) {
			try {
				// A new adapter is built for each page and wrapped so rows swing in from the
				// bottom. If that setup throws, the plain adapter is set instead.
				adapter = new HomeAdviceAdapter(context, listDatas,
						R.layout.home_msg_item_layout);
				SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
						adapter);
				animAdapter.setAbsListView(lv_home_advice);
				lv_home_advice.setAdapter(animAdapter);
			} catch (Exception e) {
				lv_home_advice.setAdapter(adapter);
			}
		}
	}

	/**
	 * @Title: initBannerData
	 * @Description: 远程加载广告商品数据
	 */
	private void initBannerData() {
		GetBannersRequest bannersRequest = new GetBannersRequest();
		bannersRequest.start(context, new APIResponseHandler<BannerResponse>() {

			@Override
			public void handleResponse(BannerResponse response) {
				if (HomeFragment.this.getActivity() != null) {
					// 在线获取数据后把数据缓存数据库,替换
					mBanners = response.getDatas();
					if (mBanners != null && mBanners.size() != 0) {
						// 更新视图数据
						initBanner();
						try {
							// 先删除首页类别的旧数据,再保存新数据
							dbUtils.delete(
									Banner.class,
									WhereBuilder.b("type", "=", "type_home"));
							dbUtils.saveAll(mBanners);
						} catch (DbException e) {
						}
					}
				}
			}

			// 如果这是网络的问题，就尝试使用本地数据
			@Override
			public void handleError(String errorCode, String errorMessage) {
				FragmentActivity activity = HomeFragment.this.getActivity();
				try {
					if (activity != null) {
						// The fallback reads only home-type banners, matching what the success
						// path stores.
						mBanners = dbUtils
								.findAll(Selector
										.from(Banner.class)
										.where("type", "=", "type_home"));
						if (mBanners != null && mBanners.size() != 0) {
							initBanner();
						}
					}
				} catch (DbException e) {
				}
			}
		});
	}

	/**
	 * @Title: initBanner
	 * @Description: 初始化广告模块数据
	 */
	private void initBanner() {
		jv_banner
				.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		// Starts on the first page and queues the first tick of the auto-advance loop handled in
		// handleMessage.
		jv_banner.setCurrentItem(0);
		handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, Constant.PHOTO_CHANGE_TIME);
		jazzViewPagerAdapter = new JazzViewPagerAdapter(context, mBanners, jv_banner,
				mIndicator, top_news_title);
		jv_banner.setAdapter(jazzViewPagerAdapter);
		// The adapter also listens for page changes and is given the indicator and title views to
		// work with.
		jv_banner.setOnPageChangeListener(jazzViewPagerAdapter);
		jazzViewPagerAdapter
				.setCallBack(new JazzViewPagerAdapter.IjazzViewPagerCallBack() {
					@Override
					public void onViewClick(Banner currBannerModel) {
						// 打开跳转连接
						try {
							// 使用浏览器打开连接
							Uri uri = Uri.parse(currBannerModel
									.getRedirectUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
	}
	// 点击事件
	@OnClick({ R.id.iv_home_dostorage, R.id.iv_home_wfbox,
			R.id.iv_home_jacase, R.id.iv_home_pack, R.id.bt_home_shop_looking,
			R.id.bt_home_room_count, R.id.bt_home_goods_pick,
			R.id.pll_home_chat_online, R.id.pll_home_normal_problem,
			R.id.ll_home_location, R.id.rl_home_img, R.id.pll_home_call_num, })
	public void onClick(View v) {
		// Most buttons go through isUserLogin, so they open their screen only for a logged-in
		// user.
		if (v.getId() == R.id.iv_home_dostorage) {
			isUserLogin(DealCaseActivity.class);
		} else if (v.getId() == R.id.iv_home_wfbox) {
			isUserLogin(WfBoxActivity.class);
		} else if (v.getId() == R.id.iv_home_jacase) {
			isUserLogin(JaCaseActivity.class);
		} else if (v.getId() == R.id.iv_home_pack) {
			isUserLogin(PackageReceivedActivity.class);
		} else if (v.getId() == R.id.bt_home_shop_looking) {// 门店查找
			isUserLogin(FindStoresActivity.class);
		} else if (v.getId() == R.id.bt_home_room_count) {
			isUserLogin(RoomCountActivity.class);
		} else if (v.getId() == R.id.bt_home_goods_pick) {// 物流服务
			isUserLogin(LogisticServiceActivity.class);
		} else if (v.getId() == R.id.pll_home_chat_online) {// 在线客服、聊天
			isUserLogin(ChatOnlineActivity.class);
		} else if (v.getId() == R.id.pll_home_normal_problem) {// 常见问题
			// Common questions open without a login check.
			AbIntentUtil.startA(getActivity(), CommonQuestionActivity.class);
		} else if (v.getId() == R.id.ll_home_location) {// 定位
			if (currUser == null) {// 没有登录，提示登陆
				// The location picker also needs a login; an anonymous tap goes to the login
				// screen.
				AbIntentUtil.startA(getActivity(), LoginActivity.class);
				return;
			}
			Intent intent = new Intent(context, LocationActivity.class);
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(intent, 100);
		} else if (v.getId() == R.id.rl_home_img) {// 消息标志
			// The callback is called without a null check, so the host must set it before this
			// icon can be tapped. The unread dot is hidden before the login check runs.
			isetMsgReadedCallBack.callBack();
			id_home_msg_read.setVisibility(View.INVISIBLE);
			isUserLogin(MineMessageActivity.class);
		} else if (v.getId() == R.id.pll_home_call_num) {
			// 直接跳转到拨号键盘
			try {
				// ACTION_DIAL only fills in the number from R.string.link_number in the dialer and
				// places no call. Failures are ignored.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ context.getResources().getString(
								R.string.link_number)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Login gate: it checks the currUser loaded in onResume and opens LoginActivity instead of
	 * clazz when nobody is logged in.
	 */
	private void isUserLogin(Class clazz) {
		if (currUser == null) {// 没有登录，提示登陆
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
			return;
		}
		AbIntentUtil.startA(getActivity(), clazz);
	}

	/**
	 * @Title: setRead
	 * @Description: 设置消息已读与未读
	 * @param isReaded
	 */
	public void setRead(boolean isReaded) {
		// The host may call this before views are injected, so a null view is skipped.
		if (id_home_msg_read != null) {
			if (isReaded) {
				id_home_msg_read.setVisibility(View.INVISIBLE);
			} else {
				id_home_msg_read.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止定位服务
		if (locIntent != null) {
			// Stops the location service started by getCity. Messages still queued on the handler
			// are dropped by its activity check.
			context.stopService(locIntent);
		}
		locIntent = null;
		// 取消资讯轮播定时器
		if (timer != null) {
			// Cancelling the timer stops further page ticks from being posted.
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result 101 from the location picker, the city is read from BaseApplication rather
		// than from the returned intent.
		if (requestCode == 100 && resultCode == 101) {
			setTitle(BaseApplication.getChoicedCity());
		}
	}

	/**
	 * Implemented by the host so it learns when the message icon was tapped.
	 */
	public interface IsetMsgReadedCallBack {
		void callBack();

	}
}
