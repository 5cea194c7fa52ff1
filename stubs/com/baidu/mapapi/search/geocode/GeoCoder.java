// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry), written from the project's calls:
// reverse geocoding through Android's own Geocoder (with the context given to SDKInitializer), on a
// background thread; the answer comes on the main thread. If Geocoder gives nothing, the answer is
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread("GeoCoder") {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(lookUp(option));
				handler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener l = listener;
						if (l != null) {
							l.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
	}

	private static Geocoder geocoder;
	private static Context geocoderContext;

	/**
	 * The one Android Geocoder the answers come from (null before SDKInitializer.initialize), so
	 * that a test can give it results (Robolectric: ShadowGeocoder.setFromLocation).
	 */
	public static synchronized Geocoder getAndroidGeocoder() {
		Context context = SDKInitializer.getContext();
		if (context != geocoderContext) {
			geocoderContext = context;
			geocoder = context == null ? null : new Geocoder(context);
		}
		return geocoder;
	}

	private static ReverseGeoCodeResult.AddressComponent lookUp(ReverseGeoCodeOption option) {
		Geocoder android = getAndroidGeocoder();
		if (android == null || option.location == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = android.getFromLocation(option.location.latitude,
					option.location.longitude, 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address address = list.get(0);
			ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
			component.province = address.getAdminArea();
			component.city = address.getLocality();
			component.street = address.getThoroughfare();
			return component;
		} catch (Exception e) {
			return null;
		}
	}

	/** Later answers are dropped. */
	public void destroy() {
		listener = null;
	}
}
