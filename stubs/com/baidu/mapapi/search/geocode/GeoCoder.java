// Stand-in for the Baidu map SDK's GeoCoder (a server): answers a reverse geocode, later on the main thread, with an address written from the position itself.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.ROOT, "%s%.6f°，%s%.6f°",
				p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude), p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
