// Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils, not served by any registry), written from the
// project's call: download(url, target, callback).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into the file target on a background thread. Progress, then success or
	 * failure, are reported to the callback on the main thread.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		// download returns nothing and starts a thread of its own, while xUtils returns an
		// HttpHandler that can cancel the transfer; this one cannot be stopped once started.
		new Thread("HttpUtils-download") {
			@Override
			public void run() {
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
					final long total = conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					long lastReport = 0;
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							current += n;
							long now = SystemClock.uptimeMillis();
							if (now - lastReport >= 200) {
								lastReport = now;
								postLoading(callback, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(callback, total < 0 ? current : total, current);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}
}
