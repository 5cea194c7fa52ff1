// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry): a listener for a
// circular area (centre mLatitude/mLongitude in mCoorType, radius mRadius in meters), notified by NotifyCache
// when a fix falls inside it. The C fields hold the centre in the coordinates distances are taken in.
package com.baidu.location;

public class BDNotifyListener {
	public double mLatitude;
	public double mLongitude;
	public double mLatitudeC;
	public double mLongitudeC;
	public float mRadius;
	public String mCoorType;
	public int Notified = 0;
	public boolean isAdded = false;
	NotifyCache mNotifyCache;

	/** Called with the fix and its distance in meters from the area's centre. */
	public void onNotify(BDLocation location, float distance) {
	}
}
