/*
 * Checks with Robolectric that NotifyCache, given a network fix through the LocationManager
 * shadow, calls onNotify on a listener whose circle contains the fix and not on one whose circle
 * does not.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** NotifyCache notifies a listener whose area holds the fix, and not one whose area does not. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCacheTest {

	/**
	 * A listener that counts onNotify calls and keeps the last distance, setting the inherited
	 * centre, radius and coordinate type directly.
	 */
	static class Area extends BDNotifyListener {
		int calls;
		float distance;

		Area(double latitude, double longitude, float radius) {
			mLatitude = latitude;
			mLongitude = longitude;
			mRadius = radius;
			mCoorType = "bd09ll";
		}

		@Override
		public void onNotify(BDLocation location, float distance) {
			calls++;
			this.distance = distance;
		}
	}

	@Test
	public void notifiesOnlyTheAreaHoldingTheFix() {
		Context context = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setAccuracy(30);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		NotifyCache notifier = new NotifyCache(context, new LocationClient(context));
		Area near = new Area(31.2310, 121.4740, 200); // about 70 m from the fix
		Area far = new Area(31.3000, 121.4737, 500); // about 7.7 km from the fix
		notifier.addListener(near);
		notifier.addListener(far);
		// Runs the tasks queued on the main looper, so any notification the adds posted is
		// delivered before the checks.
		ShadowLooper.idleMainLooper();

		assertEquals(1, near.calls);
		// The reported distance must lie inside the near circle's radius of 200.
		assertTrue(near.distance < 200);
		assertEquals(0, far.calls);
	}
}
