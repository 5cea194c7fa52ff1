// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry): one fix, made by
// LocationClient from an Android Location. Loc type 61 is a GPS fix, 161 a network fix.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;

	BDLocation(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.radius = location.getAccuracy();
		this.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in meters. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}
}
