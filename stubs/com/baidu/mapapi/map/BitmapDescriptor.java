// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry), written from the project's calls:
// a marker or info-window picture, kept as the resource id or the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
