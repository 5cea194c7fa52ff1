// Stand-in for the Baidu Location SDK's native coordinate converter (com.baidu.location.Jni, not served
// by any registry). The stand-in LocationClient reports Android's own coordinates unconverted, so every
// coordinate system is the same here and the conversion keeps the point as it is.
package com.baidu.location;

class Jni {
	/** Returns {longitude, latitude} converted as coorType (e.g. "bd09ll2gcj") names. */
	static double[] if_(double longitude, double latitude, String coorType) {
		return new double[] { longitude, latitude };
	}
}
