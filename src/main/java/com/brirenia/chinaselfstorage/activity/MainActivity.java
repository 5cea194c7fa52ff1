/*
 * Main tab screen: it swaps four fragments inside center_layout as MyTabWidget reports tab
 * choices. It also lights a badge on the mine tab when the server says the current user has unread
 * messages. Fragments are created the first time their tab is chosen, then hidden and shown rather
 * than replaced, so each keeps its state. The order and mine tabs send users with no saved User to
 * LoginActivity instead. The user is reloaded from UserDao on every resume and the unread check is
 * repeated. Back must be pressed twice within two seconds to stop services, log out of chat and
 * exit.
 */
package com.brirenia.chinaselfstorage.activity;

import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbSharedUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.home.IsMessagesRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.home.IsmessagesResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.fragment.DealCaseFragment;
import com.brirenia.chinaselfstorage.fragment.GoHomeFragment;
import com.brirenia.chinaselfstorage.fragment.HomeFragment;
import com.brirenia.chinaselfstorage.fragment.MineFragment;
import com.brirenia.chinaselfstorage.service.UpdateService;
import com.brirenia.chinaselfstorage.util.AppManager;
import com.brirenia.chinaselfstorage.util.CaCheUtil;
import com.brirenia.chinaselfstorage.widget.MyTabWidget;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements MyTabWidget.OnTabSelectedListener,
		HomeFragment.IsetMsgReadedCallBack {

	/**
	 * Index of the tab last switched to; it is written to and read back from the instance state.
	 */
	private int mIndex = 0;
	private FragmentManager mFragmentManager;
	private HomeFragment homeFragment;
	private MineFragment mineFragment;
	private GoHomeFragment goHomeFragment;
	private DealCaseFragment dealCaseFragment;
	private MyTabWidget tab_widget;
	private Toast toast;
	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * true exits the app.
	 */
	private boolean isExit;
	private User currUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currUser = UserDao.getUser(this);
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(getApplicationContext());
		AppManager.getAppManager().addActivity(this);
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_main);
		tab_widget = (MyTabWidget) findViewById(R.id.tab_widget);
		tab_widget.setOnTabSelectedListener(this);
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			homeFragment.setIsetMsgReadedCallBack(this);
			transaction.add(R.id.center_layout, homeFragment);
		} else {
			transaction.show(homeFragment);
		}
		transaction.commit();
		// Each create empties the stored city, province and street and the application's chosen
		// city, so location choices start blank.
		AbSharedUtil.putString(this, "city", "");
		AbSharedUtil.putString(this, "province", "");
		AbSharedUtil.putString(this, "street", "");
		BaseApplication.setChoicedCity(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currUser = UserDao.getUser(this);
		IsMessageReaded();
	}

	/**
	 * Nothing is requested when no user is saved, so the badge stays as it was.
	 */
	private void IsMessageReaded() {
		if (currUser != null) {
			IsMessagesRequest isMessageRequest = new IsMessagesRequest(
					currUser.getId() + "");
			isMessageRequest.start(this, new APIResponseHandler<IsmessagesResponse>() {

				@Override
				public void handleResponse(IsmessagesResponse response) {
					if (MainActivity.this != null) {
						if (response.getStatus() == NetConfig.POST_OK
								&& response.getReaded() != null) {
							// The badge is the inverse of the read flag, e.g. readed=false gives
							// indicator true; the same flag is passed to the home fragment.
							tab_widget.setIndicateDisplay(MainActivity.this, Constant.MINE_FRAGMENT_INDEX, !response.getReaded()
									.booleanValue());
							if (homeFragment != null) {
								homeFragment.setRead(response.getReaded());
							}
						} else {
							// A non-OK status or a missing flag hides the badge and leaves the
							// home fragment untouched.
							tab_widget.setIndicateDisplay(MainActivity.this, Constant.MINE_FRAGMENT_INDEX, false);
						}
					}

				}

				@Override
				public void handleError(String errorCode, String errorMessage) {
					if (MainActivity.this != null) {
						// On a failed request the badge is hidden and the home fragment is given
						// false.
						tab_widget.setIndicateDisplay(MainActivity.this, Constant.MINE_FRAGMENT_INDEX, false);
						if (homeFragment != null) {
							homeFragment.setRead(false);
						}
					}

				}
			});
		}

	}

	/**
	 * Returns false when a login-only tab is picked and no user is saved; the transaction holding
	 * the hides is then dropped uncommitted, so the current fragment stays visible.
	 */
	@Override
	public boolean onTabSelected(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Every existing fragment is hidden first, so after commit only the chosen one shows.
		hideFragments(transaction);
		switch (index) {
		case Constant.HOME_FRAGMENT_INDEX:// 首页
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.center_layout, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			break;
		case Constant.WORK_FRAGMENT_INDEX:// 订单
			if (!isUserLogin()) {
				return false;
			}
			if (dealCaseFragment == null) {
				dealCaseFragment = new DealCaseFragment();
				transaction.add(R.id.center_layout, dealCaseFragment);
			} else {
				transaction.show(dealCaseFragment);
			}
			break;
		case Constant.DOOR2DOOR_FRAGMENT_INDEX:// 去回家
			if (goHomeFragment == null) {
				goHomeFragment = new GoHomeFragment();
				transaction.add(R.id.center_layout, goHomeFragment);
			} else {
				transaction.show(goHomeFragment);
			}
			break;
		case Constant.MINE_FRAGMENT_INDEX:// 我的
			if (!isUserLogin()) {
				return false;
			}
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.center_layout, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			break;
		// An unknown index only hides everything, and that index is still recorded.
		default:
			break;
		}
		mIndex = index;
		// commitAllowingStateLoss lets a tab switch that comes after the state was saved go
		// through instead of throwing.
		transaction.commitAllowingStateLoss();
		return true;
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (dealCaseFragment != null) {
			transaction.hide(dealCaseFragment);
		}
		if (goHomeFragment != null) {
			transaction.hide(goHomeFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	@Override
	public void onBackPressed() {
		try {
			if (isExit) {
				if (toast != null) {
					toast.cancel();
				}
				CaCheUtil.clearCaChe();
				// The location service is stopped with the intent the home fragment holds; the
				// update service is stopped with a new intent for UpdateService.
				if (AbAppUtil.isServiceRunning(MainActivity.this, "com.brirenia.chinaselfstorage.service.LocationService")) {
					stopService(homeFragment.locIntent);
				}
				Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
				if (AbAppUtil.isServiceRunning(MainActivity.this, "com.brirenia.chinaselfstorage.service.UpdateService")) {
					stopService(updateIntent);
				}
				EMChatManager.getInstance().endCall();
				EMChatManager.getInstance().logout();
				AppManager.getAppManager().AppExit(MainActivity.this);
			} else {
				isExit = true;
				toast = AbToastUtil.showCustomerToast(this, getResources().getString(R.string.app_exit));
				toast.show();
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			}
		} catch (Exception e) {// 如果程序抛异常再执行一次
			// Any failure during cleanup or while showing the toast still ends with AppExit.
			AppManager.getAppManager().AppExit(MainActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears Universal Image Loader's disc cache when this screen is destroyed.
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * Also opens LoginActivity when it returns false, e.g. currUser null starts the login screen
	 * and returns false.
	 */
	private boolean isUserLogin() {
		boolean result = true;
		if (currUser == null) {
			AbIntentUtil.startA(MainActivity.this, LoginActivity.class);
			result = false;
		}
		return result;
	}

	/**
	 * Called by HomeFragment through IsetMsgReadedCallBack to hide the mine tab badge.
	 */
	@Override
	public void callBack() {
		tab_widget.setIndicateDisplay(MainActivity.this, Constant.MINE_FRAGMENT_INDEX, false);
	}
}
