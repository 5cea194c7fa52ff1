// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry), written from the project's calls:
// keeps the application context for the search stand-ins (GeoCoder asks Android's Geocoder with it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
