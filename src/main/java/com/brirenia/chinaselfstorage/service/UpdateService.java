/*
 * Downloads an update APK with xUtils HttpUtils to temp.apk in the download directory. The APK is
 * installed only if its package name and signatures match the installed app. A custom RemoteViews
 * notification shows the status. A separate DownloadThread updates that notification on its own
 * fixed schedule and stops when the download callbacks set the volatile erro or succ flags, or
 * when progress reaches 100. onCreate must build the notification builder before send uses it.
 */
package com.brirenia.chinaselfstorage.service;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbFileUtil;
import ab.util.AbLogUtil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brirenia.chinaselfstorage.R;

import java.io.File;
import java.util.Arrays;

/**
 * 版本升级
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	NotificationCompat.Builder mBuilder;
	private NotificationManager nm;
	/**
	 * Holds the percentage from 0 to 100 computed in onLoading. It is volatile because
	 * DownloadThread reads it on another thread.
	 */
	volatile long progress = 0;
	/**
	 * Every notify call uses this id, so each update replaces the same notification.
	 */
	int notifyId = 102;

	/**
	 * The download callbacks write these flags, and DownloadThread reads them to end its loop.
	 */
	private volatile boolean erro = false;
	private volatile boolean succ = false;

	public UpdateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // onCreate runs before onStartCommand, so mBuilder exists by the time send posts a
        // notification.
        initNotify();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AbLogUtil.i(TAG, "更新服务已开启...");
		
		// Each start command begins another download and another progress thread.
		send();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AbLogUtil.i(TAG, "更新服务关闭...");
	}

	
	public void send() {
		// The thread is started before the request and runs independently of the real byte counts.
		new DownloadThread().start();
		String url = "http://" + Constant.UPDATE_HOST + "/app/version/ChinaSelfStorage11_17.apk";
		HttpUtils utils=new HttpUtils();
		// onSuccess rebuilds this same path, so the two must stay in step.
		utils.download(url,AbFileUtil.getFileDownloadDir(this)+"/temp.apk", new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				try {

					File apk = new File(AbFileUtil.getFileDownloadDir(UpdateService.this)+"/temp.apk");
					// A file that fails the signature check is deleted and reported as a failed
					// download instead of being installed.
					if (!isSignedLikeThisApp(apk)) {
						apk.delete();
						erro = true;
						showCustomProgressNotify("下载失败", 0);
						return;
					}
					AbAppUtil.installApk(getApplicationContext(), apk);
					
				} catch (Exception e) {
					erro = true;
					showCustomProgressNotify("下载失败", 0);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				erro = true;
				showCustomProgressNotify("下载失败", 0);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				super.onLoading(total, current, isUploading);

				try {

					System.out.println("---------------->"+current);

					// 服务器没有给出总长度时不计算进度
					progress = total > 0 ? ((current * 100) / total) : 0;

					// Multiplying before dividing keeps integer precision; for example, 500000 of
					// 2000000 bytes gives 50000000 / 2000000 = 25. Only a value of 100 or more
					// marks success.
					if (progress >= 100) {
						succ = true;
						showCustomProgressNotify("已完成", 100);
					}

				} catch (Exception e) {
					showCustomProgressNotify("下载失败", 0);
				}

			}

		});

	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and its signature array equals the installed one. Any exception counts as a
	 * mismatch.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element, so both the order and the
			// count must match.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A fresh RemoteViews is built on each call, and it is posted under the fixed notifyId.
	 */
	private void showCustomProgressNotify(String status,int curr) {
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.view_custom_progress);
		mRemoteViews.setImageViewResource(R.id.custom_progress_icon,
				R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, "万福金安");
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);

		// The shared progress field decides this, not curr. Once progress reaches 100, the bar is
		// hidden even when DownloadThread passes a lower value.
		if (progress >= 100) {
			mRemoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
			mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);
		} else {
			mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, curr,
					false);
			mRemoteViews.setViewVisibility(R.id.custom_progressbar,
					View.VISIBLE);
		}

		// 未处理点击事件的Intent,点击事件可自行处理
		mBuilder.setContent(mRemoteViews)
				.setContentIntent(getDefalutIntent(0))// 该通知要启动的Intent
				.setTicker("万福金安");
		
		Notification nitify = mBuilder.build();
		// The view is also set directly on contentView.
		nitify.contentView = mRemoteViews;
		nm.notify(notifyId, nitify);
	}
	
	
	
	/**
	 * 进度条
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {

			// With no flag set, the steps are 0, 2, … 80, which is 41 updates about a second
			// apart. After showing 48, the count becomes 50 and the loop waits 3 seconds, then
			// keeps the notification at 80.
			int now_progress = 0;
			while (now_progress <= 80) {
				try {

					if (erro) {
						showCustomProgressNotify("下载失败", 0);
						break;
					}

					if (succ) {
						showCustomProgressNotify("已完成", 100);
						break;
					}

					showCustomProgressNotify("下载中", now_progress);
					now_progress += 2;

					if (progress >= 100) {
						break;
					}

					if (now_progress == 50) {
						Thread.sleep(2000);
					}

					Thread.sleep(1000);

				} catch (InterruptedException e) {
				}
			}
		}
	};
	
	private void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setOngoing(false).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_logo);
    }

	/**
	 * 通知点击时使用的空Intent
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// The notification opens an empty Intent with request code 1. send always passes 0 as the
		// flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	
}
