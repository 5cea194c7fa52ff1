/*
 * Background service that starts the Baidu location client and stores each fix's latitude and
 * longitude as floats in shared preferences. It then posts a reverse geocode onto the thread of
 * the static handler. The geocode callback stores province, city and street and sends
 * LOCATION_SUCC with the city name, or it sends LOCATION_FAIL. A 30-second timer sends
 * LOCATION_FAIL if no geocode result arrives first. The handler must be set through setHandler
 * before the service starts, because the timer, the listener and the callback all send to it. Each
 * start also copies the bundled city database once.
 */
package com.brirenia.chinaselfstorage.service;

import ab.util.AbFileUtil;
import ab.util.AbLogUtil;
import ab.util.AbSharedUtil;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.global.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台定位
 */
public class LocationService extends Service implements
		OnGetGeoCoderResultListener {
	private LocationClient mLocClient;

	/**
	 * The handler is static, so whichever caller set it last receives every result.
	 * onReceiveLocation drops fixes while it is null.
	 */
	private static Handler handler; // 定位成功Handler

	private String TAG = "LocationService";
	/**
	 * This service is registered as the geocoder's listener, so results arrive in
	 * onGetReverseGeoCodeResult.
	 */
	GeoCoder mSearch = null;

	private Timer mTimer = null;// 定时器线程
	private TimerTask mTimerTask = null;// 定时器

	/**
	 * Holds the latest fix. The posted Runnable reads it when it runs, so a newer fix that arrives
	 * first replaces the older one.
	 */
	private BDLocation mLocation; // 定位坐标点

	public LocationService() {
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler handler) {
		LocationService.handler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// Starting the timer first makes the 30-second window begin with this request.
			// stopTimer inside it cancels the timeout left by a previous start.
			startTimer();
			AbLogUtil.i(TAG, "开始定位....");
			// 再次启动时先停掉上一次的定位
			if (mLocClient != null) {
				mLocClient.stop();
			}
			if (mSearch != null) {
				// The previous geocoder is destroyed before a new one is created, so only one
				// instance holds this listener.
				mSearch.destroy();
			}
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// Coordinates come back as bd09ll, which is the type the Baidu geocoder is then given.
			option.setCoorType("bd09ll");
			// The client delivers a fix every 120000 ms, and each fix triggers another reverse
			// geocode. The timeout timer, however, is armed only once per start command.
			option.setScanSpan(Constant.LOCATION_TIME);
			mLocClient.setLocOption(option);
			mLocClient.start();

			// The copy runs on its own thread, so it does not delay the return from
			// onStartCommand.
			copyCityDb();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 拷贝数据库
	 */
	private void copyCityDb() {
		AbLogUtil.i(TAG, "开始拷贝city db文件....");
		File db_file = null;
		// The database is put in the external storage root when the SD card is usable; otherwise
		// it goes in the app's private files directory.
		if (AbFileUtil.isCanUseSD()) {
			Log.i(TAG, "放在sb卡中");
			db_file = new File(Environment.getExternalStorageDirectory(),
					Constant.CITY_DB_NAME);
		}

		if (db_file == null) {
			Log.i(TAG, "放在手机缓存中");
			db_file = new File(LocationService.this.getFilesDir(),
					Constant.CITY_DB_NAME);
		}

		// A non-empty file counts as already copied. A partial file left by a failed copy is
		// deleted in startCopy, so the next start tries again.
		if (db_file.exists() && db_file.length() > 0) {
			Log.i(TAG, "city db文件已存在,不需要拷贝");
		} else {
			Log.i(TAG, "开始拷贝..");
			startCopy(db_file);
		}
	}

	/**
	 * The copy runs on a new thread and streams the raw resource to db_file through a 512-byte
	 * buffer.
	 */
	private void startCopy(final File db_file) {

		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = LocationService.this.getResources()
							.openRawResource(R.raw.city);
					if (is != null) {
						Log.e("TAG", "is null");
					}
					fos = new FileOutputStream(db_file);
					if (is != null) {
						Log.e("TAG", "fosnull");
					}
					byte[] buffer = new byte[512];
					int count = 0;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
					fos.close();
					is.close();
					Log.i(TAG, "db拷贝完成");
				} catch (Exception e) {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e2) {
					}
					// Deleting the partial file keeps the existence-and-length check in copyCityDb
					// from treating it as complete.
					db_file.delete();
					Log.i(TAG, "db拷贝异常");
				}
			};
		}.start();
	}

	/**
	 * 启动定时器线程
	 */
	private void startTimer() {
		// A cancelled Timer cannot be scheduled again, so stopTimer discards the old one and a new
		// daemon Timer is created below.
		stopTimer();

		if (mTimer == null) {
			mTimer = new Timer(true);
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					AbLogUtil.i(TAG, "定位超时");
					// This runs on the timer's thread. The handler delivers the message on its own
					// Looper thread.
					handler.sendEmptyMessage(Constant.LOCATION_FAIL);
				}
			};
		}

		// This is a one-shot task that fires once after 30000 ms.
		mTimer.schedule(mTimerTask, Constant.LOCATION_TIME_OUT);
	}

	/**
	 * 停止定时器线程
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		try {

			// Any geocode result, whether good or bad, cancels the pending timeout.
			stopTimer(); // 停止定时器

			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {

				Message msg = Message.obtain();
				msg.what = Constant.LOCATION_SUCC;

				AbSharedUtil.putString(LocationService.this,
						Constant.PROVINCE, result.getAddressDetail().province);

				// 去掉末尾的 市
				String city = result.getAddressDetail().city;
				// The last character is dropped only when it is 市; for example "北京市" becomes "北京",
				// while a name without a trailing 市 is kept as it is.
				if (!TextUtils.isEmpty(city)
						&& city.lastIndexOf("市") == city.length() - 1) {
					city = city.substring(0, city.length() - 1);
				}
				AbSharedUtil.putString(LocationService.this, Constant.CITY,
						city);

				AbSharedUtil.putString(LocationService.this, Constant.STREET,
						result.getAddressDetail().street);

				// The receiver gets the trimmed city, which is the same value stored under CITY.
				msg.obj = city;
				handler.sendMessage(msg);

			} else {
				// A null result or any error code is reported as a failure.
				handler.sendEmptyMessage(Constant.LOCATION_FAIL);
			}

		} catch (Exception e) {

			handler.sendEmptyMessage(Constant.LOCATION_FAIL);
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Without a handler nothing is stored and no geocode is requested.
			if (handler == null)
				return;

			if (location == null)
				return;

			try {
				mLocation = location;

				// Preferences store floats, so the double coordinates lose precision here.
				AbSharedUtil.putFloat(LocationService.this, Constant.LATITUDE,
						(float) mLocation.getLatitude());
				AbSharedUtil.putFloat(LocationService.this,
						Constant.LONGITUDE, (float) mLocation.getLongitude());

				// The reverse geocode is posted to the handler's Looper thread. A failure to start
				// it is reported there as LOCATION_FAIL.
				handler.post(new Runnable() {

					@Override
					public void run() {

						try {
							LatLng ptCenter = new LatLng(
									(mLocation.getLatitude()),
									(mLocation.getLongitude()));
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(ptCenter));
						} catch (Exception e) {
							handler.sendEmptyMessage(Constant.LOCATION_FAIL);
							e.printStackTrace();
						}

					}
				});

			} catch (Exception e) {
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AbLogUtil.i(TAG, "定位服务已关闭");
		
		// Cancelling the timer stops a late LOCATION_FAIL from arriving after the service is gone.
		stopTimer();

		if (mLocClient != null) {
			mLocClient.stop();
		}

		if (mSearch != null) {
			mSearch.destroy();
		}

		mSearch = null;
		mLocClient = null;
	}

}
