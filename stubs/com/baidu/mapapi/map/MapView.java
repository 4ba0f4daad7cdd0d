// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view that keeps its markers and draws them as pins; a tap reports a marker or map click, a drag moves the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;


/**
 * A FrameLayout so that a shown InfoWindow's view sits on the map and can be tapped. Positions are
 * projected as Web Mercator; at zoom 18 one pixel is one Mercator metre, as on the Baidu map.
 */
public class MapView extends FrameLayout {
	private static final double R = 6378137;
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY, downX, downY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; the real view pauses, resumes and frees its map rendering in these.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	private double metresPerPixel() {
		return Math.pow(2, 18 - map.status.zoom);
	}

	/** The screen point of a position, relative to this view. */
	float[] point(LatLng p) {
		LatLng c = map.status.target;
		double s = metresPerPixel();
		return new float[] { (float) (getWidth() / 2.0 + R * Math.toRadians(p.longitude - c.longitude) / s),
				(float) (getHeight() / 2.0 - (mercatorY(p) - mercatorY(c)) / s) };
	}

	/** The position under a screen point of this view. */
	LatLng position(float x, float y) {
		LatLng c = map.status.target;
		double s = metresPerPixel();
		double my = mercatorY(c) - (y - getHeight() / 2.0) * s;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2),
				c.longitude + Math.toDegrees((x - getWidth() / 2.0) * s / R));
	}

	private static double mercatorY(LatLng p) {
		return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
	}

	LatLngBounds bounds() {
		return new LatLngBounds(position(getWidth(), 0), position(0, getHeight()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.status = new MapStatus(map.status.target, map.status.zoom, bounds());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (window != null) {
			View v = window.view;
			float[] p = point(window.position);
			int x = (int) p[0] - v.getMeasuredWidth() / 2, y = (int) p[1] + window.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Pins are drawn in the order they were added at a fixed size; z-index is ignored, unlike
		// the real map.
		for (Marker marker : map.markers) {
			float[] p = point(marker.position);
			Drawable pin = getResources().getDrawable(marker.icon.resId, null);
			int half = (int) (12 * getResources().getDisplayMetrics().density);
			pin.setBounds((int) p[0] - half, (int) p[1] - 2 * half, (int) p[0] + half, (int) p[1]);
			pin.draw(canvas);
		}
		// Only a plain dot is drawn; accuracy and direction are ignored, unlike the real location
		// layer.
		if (map.myLocationEnabled && map.myLocationData != null) {
			float[] p = point(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p[0], p[1], 6 * getResources().getDisplayMetrics().density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Only one-finger drags and taps are handled; the real map also zooms by pinch and double
		// tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				if (map.statusListener != null)
					map.statusListener.onMapStatusChangeStart(map.status);
			}
			if (dragging) {
				map.moveTo(position(getWidth() / 2f + lastX - x, getHeight() / 2f + lastY - y), map.status.zoom);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (map.statusListener != null)
					map.statusListener.onMapStatusChangeFinish(map.status);
			} else {
				tap(x, y);
			}
			break;
		}
		return true;
	}

	/** A tap on a marker's pin (the topmost one) is a marker click; elsewhere it is a map click. */
	private void tap(float x, float y) {
		float half = 12 * getResources().getDisplayMetrics().density;
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			float[] p = point(marker.position);
			if (Math.abs(x - p[0]) <= half && y <= p[1] + half / 2 && y >= p[1] - 2 * half) {
				if (map.markerListener != null)
					map.markerListener.onMarkerClick(marker);
				return;
			}
		}
		if (map.clickListener != null)
			map.clickListener.onMapClick(position(x, y));
	}
}
