/*
 * Lets the user pick a home location on a Baidu map, either by text search or by tapping the map,
 * then saves it to the server and preferences. Typing calls requestAdd, and its results fill a
 * shared list; choosing an entry fills the search set and drops a marker with z-index 0. A map or
 * POI tap fills the tapped set (fields ending in _1), places a marker with z-index 1 and
 * reverse-geocodes it. A marker's info-window button posts the matching set, and handler persists
 * it and returns it to the caller.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.SelectHomeAddAdapter;
import com.jaltavan.member.bean.HomeAddInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectHomeAdd extends BaseActivity {

	private ImageButton title_back;
	private TextView tv_title;
	/**
	 * Search set: filled when a suggestion is chosen, and posted when the z-index 0 marker's
	 * button is pressed.
	 */
	double home_longitude, home_latitude;
	String home_addr;
	/**
	 * Tapped set: filled by map or POI taps. The address arrives later from the reverse geocoder.
	 */
	double home_longitude_1, home_latitude_1;
	String home_addr_1;
	private View view, selectAddView;
	private EditText completeTextView;
	private ArrayList<HomeAddInfo> list = new ArrayList<HomeAddInfo>();
	private SelectHomeAddAdapter adapter;
	private TextView title_tv_go;
	private MapView mapView;
	private BaiduMap mBaidumap;
	private Gson gson = new Gson();
	private Marker marker;
	private PopupWindow popupWindow;
	/**
	 * True while the field is being filled from a chosen suggestion, so the resulting text change
	 * does not start a new search.
	 */
	private boolean isSelected = false;
	/**
	 * 0 until the first-run guide has been shown. It is stored in preferences under
	 * "isfirst_home".
	 */
	int isfirst;
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field closes the suggestion popup if it was ever created.
			if (s.length() == 0) {
				if (popupWindow != null)
					popupWindow.dismiss();
			} else {
				if (!isSelected) {
					requestAdd(s.toString());
				}
				// Reset after every non-empty change, so only the single programmatic setText is
				// skipped and later typing searches again.
				isSelected = false;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialized before inflating a layout that contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_selecthomeadd, null);
		setContentView(view);
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("家");
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		title_tv_go.setVisibility(View.GONE);
		title_tv_go.setText("确定");
		isfirst = MyApplication.preferences.getInt("isfirst_home", 0);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's lifecycle calls. Pause and destroy are forwarded
		// before calling super.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus change of a first-ever visit. It shows the guide overlay and
		// then saves the flag, so later focus changes and launches skip it. A popup needs an
		// attached window, so it is shown here rather than in onCreate.
		if (isfirst == 0) {
			ShowPop();
			isfirst = 1;
			SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
			mEditor.putInt("isfirst_home", isfirst);
			mEditor.commit();
		}
	}

	private void init() {
		completeTextView = (EditText) findViewById(R.id.autocomplete);
		completeTextView.addTextChangedListener(watcher);
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mapView.getMap();
		// Marks and centers on the current position taken from the application's stored latitude
		// and longitude.
		mBaidumap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(MyApplication.latitude)
				.longitude(MyApplication.longitude).build();
		mBaidumap.setMyLocationData(locData);
		mBaidumap.setOnMapClickListener(listener_map);
		LatLng mLatLng = new LatLng(MyApplication.latitude,
				MyApplication.longitude);
		SetCenter(mLatLng);
		title_back.setOnClickListener(click);
		title_tv_go.setOnClickListener(click);
	}

	/**
	 * Moves the camera to the point at zoom level 16.
	 */
	public void SetCenter(LatLng mLatLng) {

		MapStatus mMapStatus = new MapStatus.Builder().target(mLatLng)
				.zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back button has a case here. The confirm button shares this listener but is
			// hidden and does nothing.
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			}
		}
	};
	BaiduMap.OnMarkerClickListener listener_marker = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(final Marker marker) {
			View view = LayoutInflater.from(SelectHomeAdd.this).inflate(
					R.layout.map_marker_infowindow, null);
			TextView marker_tv_name = (TextView) view
					.findViewById(R.id.marker_tv_name);
			TextView marker_tv_addr = (TextView) view
					.findViewById(R.id.marker_tv_addr);
			Button marker_btn = (Button) view.findViewById(R.id.marker_btn);
			marker_tv_name.setVisibility(View.GONE);
			marker_btn.setText("设置\n为家");
			marker_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", MyApplication.user.userID);
					map.put("userNum", MyApplication.user.userNum);
					if (marker.getZIndex() == 0) {
						map
								.put("longitude", home_longitude + "");
						map.put("latitude", home_latitude + "");
						map.put("address", home_addr);
						pos = 0;
					} else {
						map.put("longitude", home_longitude_1 + "");
						map.put("latitude", home_latitude_1 + "");
						map.put("address", home_addr_1);
						pos = 1;
					}
					dialog.show();
					new VolleyNetWork(SelectHomeAdd.this, handler, error,
							"http://api.example:7090//account/set/home", map, 0).NetWorkPost();

				}
			});
			if (marker.getZIndex() == 0) {
				marker_tv_addr.setText(home_addr);
				InfoWindow mInfoWindow = new InfoWindow(view,
						marker.getPosition(), -87);
				mBaidumap.showInfoWindow(mInfoWindow);
			} else {
				// The tapped address is still null if neither a POI name nor a geocode result has
				// arrived. In that case no window opens.
				if (home_addr_1 != null) {
					marker_tv_addr.setText(home_addr_1);
					InfoWindow mInfoWindow = new InfoWindow(view,
							marker.getPosition(), -87);
					mBaidumap.showInfoWindow(mInfoWindow);
				}
			}
			return false;
		}
	};
	Marker mMarker = null;
	BaiduMap.OnMapClickListener listener_map = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// A POI tap is handled as a map tap at the POI position, with the POI name as the
			// tapped-set address until the reverse geocode returns.
			onMapClick(poi.getPosition());
			home_addr_1 = poi.getName();
			return false;
		}

		@Override
		public void onMapClick(LatLng latLng) {
			// Only one tapped marker is kept; the previous one is removed before the new one is
			// added.
			if (mMarker != null) {
				mMarker.remove();
			}
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_marka);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option_map = new MarkerOptions().position(latLng)
					.icon(bitmap);
			// 在地图上添加Marker，并显示
			mMarker = (Marker) mBaidumap.addOverlay(option_map);
			// z-index 1 marks this as the tapped marker for listener_marker.
			mMarker.setZIndex(1);
			mBaidumap.hideInfoWindow();
			// The marker listener is registered only here and after a search choice, so marker
			// taps do nothing until a marker has been placed.
			mBaidumap.setOnMarkerClickListener(listener_marker);
			home_longitude_1 = latLng.longitude;
			home_latitude_1 = latLng.latitude;
			// A new geocoder is created for each tap. Its result arrives later in listener_Search
			// and overwrites home_addr_1, so until then the tapped set keeps its previous address.
			GeoCoder mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(listener_Search);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}
	};
	OnGetGeoCoderResultListener listener_Search = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a null or failed result the tapped address is left unchanged.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				home_addr_1 = result.getAddress();
				Log.i("TAG", result.getAddress());
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
	};

	/**
	 * 0 when the search set was posted and 1 for the tapped set; handler reads it.
	 */
	int pos;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the server reply to the set-home post and dismisses the progress dialog
			// shown before it.
			String mResponse = msg.obj.toString();
			dialog.dismiss();
			try {
				JSONObject obj = new JSONObject(mResponse);
				int status = obj.optInt("status");
				// Status 0 means the home was saved. The posted set is written to preferences,
				// with coordinates narrowed from double to float, and returned with result code 1
				// before finishing. Any other status shows the server's msg.
				if (status == 0) {
					ShowToast("设置成功");
					SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
					Intent intent = new Intent();
					if (pos == 0) {
						mEditor.putFloat("home_longitude",
								(float) home_longitude);
						mEditor.putFloat("home_latitude", (float) home_latitude);
						mEditor.putString("home_addr", home_addr).commit();
						intent.putExtra("home_longitude", home_longitude);
						intent.putExtra("home_latitude", home_latitude);
						intent.putExtra("home_addr", home_addr);
					} else {
						mEditor.putFloat("home_longitude",
								(float) home_longitude_1);
						mEditor.putFloat("home_latitude",
								(float) home_latitude_1);
						mEditor.putString("home_addr", home_addr_1).commit();
						intent.putExtra("home_longitude", home_longitude_1);
						intent.putExtra("home_latitude", home_latitude_1);
						intent.putExtra("home_addr", home_addr_1);
					}
					setResult(1, intent);
					finish();
				} else {
					ShowToast(obj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Network failure for the set-home post: shows a toast and dismisses the progress dialog.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowToast("网络异常");
			dialog.dismiss();
		}
	};

	/**
	 * Posts the typed text as searchKey. On a status string of "0", the data array is parsed into
	 * HomeAddInfo entries.
	 */
	private void requestAdd(String add) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchKey", add);
		new VolleyNetWork(this, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				JSONObject object;
				try {
					object = new JSONObject(response);

					if (object.getString("status").equals("0")) {

						ArrayList<HomeAddInfo> temList = gson.fromJson(object
								.getJSONArray("data").toString(),
								new TypeToken<ArrayList<HomeAddInfo>>() {
								}.getType());

						// The list is replaced in place because the adapter holds this same list
						// object. The adapter is null until show() first runs, so the first result
						// is bound there instead.
						list.clear();
						list.addAll(temList);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// An empty result leaves the suggestion view unchanged.
						if (list.size() > 0) {
							show();
						}

					} else {
						ShowToast(object.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast("网络错误，稍后重试");
			}
		}, "http://api.example:7090//home/getBaiDuMapList", map).NetWorkPost();
	}

	/**
	 * Builds the suggestion popup once and then reuses it. Its width is the screen width minus 36
	 * density-scaled units, and it is offset 8 units to the right of the field.
	 */
	private void showPop() {
		if (popupWindow == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater
					.from(SelectHomeAdd.this).inflate(
							R.layout.pop_selecthomeadd, null);
			ListView listView = (ListView) layout.findViewById(R.id.listview);
			adapter = new SelectHomeAddAdapter(SelectHomeAdd.this, list);
			listView.setAdapter(adapter);
			popupWindow = new PopupWindow(layout, (int) (MyApplication.screenwidth - 36 * MyApplication.density),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popupWindow.setFocusable(true);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						popupWindow.setFocusable(true);
						break;
					case MotionEvent.ACTION_UP:
						popupWindow.setFocusable(false);
						break;
					}
					return false;
				}

			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HomeAddInfo info = list.get(position);
					// Coordinates arrive as strings; a null value keeps the previous search
					// coordinate.
					if (info.longitude != null)
						home_longitude = Double.valueOf(info.longitude);
					if (info.latitude != null)
						home_latitude = Double.valueOf(info.latitude);

					if (info.name != null) {
						isSelected = true;
						completeTextView.setText(info.name);
						completeTextView.setSelection(info.name.length());
						home_addr = info.name;
					}
					if (marker != null) {
						marker.remove();
					}
					LatLng point = new LatLng(home_latitude, home_longitude);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_marka);
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					marker = (Marker) mBaidumap.addOverlay(option);
					mBaidumap.hideInfoWindow();
					mBaidumap.setOnMarkerClickListener(listener_marker);
					SetCenter(point);
					popupWindow.dismiss();
				}

			});
		}
		popupWindow.showAsDropDown(completeTextView,
				(int) (8 * MyApplication.density), 3);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Wires the inline suggestion list on the first call only; later calls just make it visible
	 * again. Picking an entry fills the search set, writes the name into the field without
	 * starting a search, replaces the search marker with one at z-index 0, centers on it and hides
	 * the list.
	 */
	void show() {
		if (selectAddView == null) {
			selectAddView = findViewById(R.id.selectaddview);
			ListView listView = (ListView) findViewById(R.id.listview);
			adapter = new SelectHomeAddAdapter(SelectHomeAdd.this, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HomeAddInfo info = list.get(position);
					// A null coordinate keeps what the search set held before, for example 0.0 if
					// nothing has been chosen yet.
					if (info.longitude != null)
						home_longitude = Double.valueOf(info.longitude);
					if (info.latitude != null)
						home_latitude = Double.valueOf(info.latitude);

					if (info.name != null) {
						isSelected = true;
						completeTextView.setText(info.name);
						completeTextView.setSelection(info.name.length());
						home_addr = info.name;
					}
					if (marker != null) {
						marker.remove();
					}
					LatLng point = new LatLng(home_latitude, home_longitude);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_icon_marka);
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					marker = (Marker) mBaidumap.addOverlay(option);
					marker.setZIndex(0);
					mBaidumap.hideInfoWindow();
					mBaidumap.setOnMarkerClickListener(listener_marker);
					SetCenter(point);
					selectAddView.setVisibility(View.GONE);
				}

			});
		}
		selectAddView.setVisibility(View.VISIBLE);

	}

	/**
	 * Full-screen first-run guide overlay; a tap anywhere on it dismisses it.
	 */
	public void ShowPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.imag_layout,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
