// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location, not served by any registry),
// written from the project's calls. It takes its fix from Android's LocationManager (the last known GPS,
// else network, location) and hands it, as a BDLocation, to the registered listeners on the main thread:
// once on start(), then every scan span. No fix known means no call.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<BDLocationListener> notifyListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver(listeners);
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable notifyTick = new Runnable() {
		@Override
		public void run() {
			deliver(notifyListeners);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	/** Listeners for the fixes asked for by requestNotifyLocation (used by NotifyCache). */
	void registerNotifyLocationListener(BDLocationListener listener) {
		notifyListeners.add(listener);
	}

	/** Asks for one fix for the notify listeners. */
	void requestNotifyLocation() {
		handler.post(notifyTick);
	}

	private void deliver(List<BDLocationListener> to) {
		Location location = lastKnownLocation();
		if (location == null) {
			return;
		}
		BDLocation bd = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(to)) {
			listener.onReceiveLocation(bd);
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
