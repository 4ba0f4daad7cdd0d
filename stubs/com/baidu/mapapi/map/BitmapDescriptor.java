// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, here a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
