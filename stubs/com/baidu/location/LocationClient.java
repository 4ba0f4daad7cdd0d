// Stand-in for the Baidu location SDK's LocationClient (a device): start() reports one fix a second later (a fix takes a moment, as on a device) on the main thread, from the system properties baidu.location.{latitude,longitude,addr,type}.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults: 39.915, 116.404, "中国北京市东城区", type 161 (a network fix). A type of 62, 63 or 167 is a
 * failed fix, reported without a position (4.9E-324, the SDK's "no value"). As with a scan span of 0, each start gives one fix; start
 * does nothing while the client is already started.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				int type = Integer.parseInt(System.getProperty("baidu.location.type", String.valueOf(BDLocation.TypeNetWorkLocation)));
				boolean failed = type == BDLocation.TypeCriteriaException || type == BDLocation.TypeNetWorkException
						|| type == BDLocation.TypeServerError;
				// The radius is always 40 metres here; the real SDK reports each fix's own
				// accuracy radius.
				BDLocation location = !failed
						? new BDLocation(type, Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915")),
								Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404")), 40f,
								option.needAddress ? System.getProperty("baidu.location.addr", "中国北京市东城区") : null)
						: new BDLocation(type, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		}, 1000);
	}

	public void stop() {
		started = false;
	}
}
