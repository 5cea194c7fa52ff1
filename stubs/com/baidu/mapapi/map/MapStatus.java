// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry), written from the project's calls:
// the map's centre and zoom level, as BaiduMap keeps them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
