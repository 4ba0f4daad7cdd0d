// Stand-in for the Baidu map SDK's BaiduMap (a renderer): keeps the map's status, markers, info window, location and listeners for its MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, the info window, the location and listeners for its MapView. addOverlay accepts
 * only MarkerOptions and throws ClassCastException for any other options, unlike the SDK, which
 * also draws polylines, polygons and other overlays.
 */
public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	MapStatus status = new MapStatus.Builder().build();
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerListener;
	OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (statusListener != null)
			statusListener.onMapStatusChangeStart(status);
		moveTo(update.status.target, update.status.zoom);
		if (statusListener != null)
			statusListener.onMapStatusChangeFinish(status);
	}

	/** Sets the status; the shown area is worked out from the view's size once the new centre is set. */
	void moveTo(LatLng target, float zoom) {
		status = new MapStatus(target, zoom, null);
		status = new MapStatus(target, zoom, view.bounds());
		if (statusListener != null)
			statusListener.onMapStatusChange(status);
		view.requestLayout();
		view.invalidate();
	}

	/** Only markers are supported, so the added overlay is always a Marker. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	void remove(Marker marker) {
		markers.remove(marker);
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.view);
		infoWindow = null;
	}

	public void clear() {
		markers.clear();
		hideInfoWindow();
		view.invalidate();
	}
}
