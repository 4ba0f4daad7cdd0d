// Stand-in for the Baidu map SDK's Marker: a marker kept by the map until it is removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap map;
	final LatLng position;
	final BitmapDescriptor icon;
	private int zIndex;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		// Only stored; drawing and taps here ignore it.
		this.zIndex = zIndex;
	}

	public void remove() {
		map.remove(this);
	}
}
