/*
 * Shows shops on a map, either all shops near the user or a single shop, depending on the "code"
 * extra. With code 0 it centres on the cached or freshly located position and posts those
 * coordinates to the shop endpoint. The Handler parses the reply into list and draws one marker
 * per shop, using each marker's z-index as its position in list. Recentring or panning more than
 * 2000 metres from cenpt sends a new request and moves cenpt. With any other code it drops one
 * marker at the passed coordinates, and tapping it shows the passed name and address.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.ShopForMapInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseActivity
{
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	public LocationClient mLocationClient = null;
	private ImageButton map_imgbtn_back,map_imgbtn_center;
	private LatLng mLatLng;
	/**
	 * Anchor for the 2000-metre refresh rule. The first SetCenter call sets it, and it moves only
	 * when a new request is sent, so small pans never refetch.
	 */
	LatLng cenpt; // 记录屏幕中心位置经纬度
	/**
	 * Shops from the last successful reply. Index i matches the z-index of the marker drawn for
	 * it, and the marker click listener relies on that.
	 */
	List<ShopForMapInfo.ShopForMap> list;
	
    /**
     * Read from the launching intent, defaulting to 0. 0 means nearby-shops mode; any other value
     * means single-shop mode, which uses shopname and shopaddr.
     */
    int code;
    String shopname,shopaddr;
    
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.map_imgbtn_back:
				finish();
				break;
			case R.id.map_imgbtn_center:
				// Recentres on the last known position. SetCenter also refetches if that point is
				// more than 2000 m from cenpt.
				SetCenter(mLatLng);
				break;
			default:
				break;
			}
		}
	};
	
	// 监听地图状态变化
	BaiduMap.OnMapStatusChangeListener listener_mapstatus=new BaiduMap.OnMapStatusChangeListener() {
				
				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus)
				{

				}
				
				@Override
				public void onMapStatusChangeFinish(MapStatus mapStatus)
				{
					LatLng center = mapStatus.bound.getCenter();
					double dis = DistanceUtil.getDistance(cenpt, center);
					Log.i("dis", "dis===" + dis);
					// Example: a pan ending 2500 m from cenpt fetches shops around the new centre
					// and makes it the anchor. A 1500 m pan does nothing, so the next pan is still
					// measured from the old anchor.
					if(dis > 2000) {
						//重新请求数据
						GetShopsForMap(center.latitude, center.longitude);
						cenpt = center;
					}
				}
				
				@Override
				public void onMapStatusChange(MapStatus mapStatus)
				{
					
				}
		
	};

	/**
	 * Receives the raw reply string from VolleyNetWork in msg.obj. Only status 0 replies are
	 * parsed; a JSON error is just logged and leaves the current markers as they are.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String result = msg.obj.toString();
			Log.i("TAG", result);
			try
			{
				JSONObject JSONResult = new JSONObject(result);
				int status = JSONResult.optInt("status");
				if(status == 0) {
					Gson gson = new Gson();
					ShopForMapInfo info = gson.fromJson(result, ShopForMapInfo.class);
					list = info.getData();
					if(list != null && list.size() != 0)
					for(int i=0;i<list.size();i++)
					{
						// Coordinates arrive as strings and are parsed with Double.valueOf.
						// z-index i stores the list position so that a tapped marker can be mapped
						// back to its shop.
						LatLng point = new LatLng(Double.valueOf(list.get(i).getLatitude()),Double.valueOf(list.get(i).getLongitude()));
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_marka);
				        OverlayOptions  option = new MarkerOptions().position(point).icon(bitmap).zIndex(i);
				        mBaidumap.addOverlay(option);
					}
			        mBaidumap.setOnMarkerClickListener(listener_marker);
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
            ShowToast("网络错误，稍后重试");
		}
	};
	
	//点击标注显示信息
	BaiduMap.OnMarkerClickListener listener_marker = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker) {
			
			View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.map_marker_infowindow, null);
			TextView marker_tv_name = (TextView) view.findViewById(R.id.marker_tv_name);
			TextView marker_tv_addr = (TextView) view.findViewById(R.id.marker_tv_addr);
			final Button marker_btn = (Button) view.findViewById(R.id.marker_btn);
			// List data is used in nearby mode, and also in single-shop mode when the tapped
			// marker is not at mLatLng. The marker at mLatLng in single-shop mode shows the passed
			// name and address with the detail button hidden. Positions are compared with exact
			// double equality.
			if(code == 0 || (list != null && (marker.getPosition().latitude != mLatLng.latitude
					|| marker.getPosition().longitude != mLatLng.longitude))) {
				marker_tv_name.setText(list.get(marker.getZIndex()).getShopName());
				marker_tv_addr.setText(list.get(marker.getZIndex()).getShopAdd());
				// The tag carries the list index to the button handler, which looks up id, name
				// and address from list again when the button is tapped.
				marker_btn.setTag(marker.getZIndex()); 
				marker_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						Intent mIntent = new Intent(MapActivity.this, MerchantsDetailsActivity.class);
						mIntent.putExtra("id", list.get((Integer) v.getTag()).getShopID());
						mIntent.putExtra("name", list.get((Integer) v.getTag()).getShopName());
						mIntent.putExtra("addr", list.get((Integer) v.getTag()).getShopAdd());
						startActivity(mIntent);
					}
				});
			} else {
				marker_tv_name.setText(shopname);
				marker_tv_addr.setText(shopaddr);
				marker_btn.setVisibility(View.GONE);
			}
			
	        InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -87);  
	        //显示此infowindow  
	        mBaidumap.showInfoWindow(mInfoWindow);
	        
			return false;
			
		}
		
	};

	
	// 定位结果回调
	BDLocationListener mylocation_Listener = new BDLocationListener()
	{
		public void onReceiveLocation(BDLocation location)
		{
			// Any location type other than the three failure codes counts as success. On success
			// the position is cached in MyApplication, the map is centred and a shop request is
			// sent.
			int locType = location.getLocType();
			// 167、63、62 为定位失败的结果码
			if (locType != BDLocation.TypeServerError && locType != BDLocation.TypeNetWorkException && locType != BDLocation.TypeCriteriaException)
			{

				mBaidumap.setMyLocationEnabled(true);
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				MyApplication.longitude = location.getLongitude();
				MyApplication.latitude = location.getLatitude();
				mLatLng = new LatLng(MyApplication.latitude, MyApplication.longitude);
				SetCenter(mLatLng);
				
				mBaidumap.setMyLocationData(locData);
				GetShopsForMap(location.getLatitude(), location.getLongitude());
			}
			else
			{
				// Zeroing matters because onCreate treats latitude 0 as no cached position and
				// starts the location client next time.
				MyApplication.longitude = 0;
				MyApplication.latitude = 0;
				ShowToast("获取位置信息失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView inflates the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		map_imgbtn_back = (ImageButton) findViewById(R.id.map_imgbtn_back);
		map_imgbtn_center = (ImageButton) findViewById(R.id.map_imgbtn_center);
		/*
		 * 获取布局中的MapView
		 */
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		/*
		 * 开启定位图层,定位数据才会显示.
		 */
		mBaidumap.setMyLocationEnabled(true);// 开启定位图层
		// Shows the cached position at once, before any fresh fix arrives. With nothing cached
		// this is 0,0.
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(MyApplication.latitude)// 设置定位数据的纬度
				.longitude(MyApplication.longitude)// 设置定位数据的经度
				.build();
		mBaidumap.setMyLocationData(locData);
		map_imgbtn_back.setOnClickListener(click);
		map_imgbtn_center.setOnClickListener(click);
		mBaidumap.setOnMapStatusChangeListener(listener_mapstatus);
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(mylocation_Listener); // 注册监听函数
		// Options are set here, before the code-0 branch below may call start(). The client is
		// started only when no position is cached.
		initLocation();
		
		Intent mIntent = getIntent();
		code = mIntent.getIntExtra("code", 0);
		double lat = mIntent.getDoubleExtra("latitude", 0);
		double lng = mIntent.getDoubleExtra("longitude", 0);
		shopname = mIntent.getStringExtra("shopname");
		shopaddr = mIntent.getStringExtra("addr");
		if(code == 0) { 
			if (MyApplication.latitude == 0)
			{
				mLocationClient.start();// 开始定位
			}
			else
			{
				mLatLng = new LatLng(MyApplication.latitude, MyApplication.longitude);
				SetCenter(mLatLng);
				GetShopsForMap(MyApplication.latitude, MyApplication.longitude);
			}
		} else {
			// Missing coordinate extras default to 0.
			mLatLng = new LatLng(lat, lng);
			SetCenter(mLatLng);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_marka);
	        // z-index 0 sends a tap through listener_marker, which compares the marker with
	        // mLatLng to show the passed shop details.
	        OverlayOptions  option = new MarkerOptions().position(mLatLng).icon(bitmap).zIndex(0);
	        mBaidumap.addOverlay(option);
	        mBaidumap.setOnMarkerClickListener(listener_marker);
		}
		
	}
	
	/**
	 * 获取商家信息
	 */
	public void GetShopsForMap(double lat , double lon)
	{
		// Coordinates are sent as decimal strings. The request is posted first and its reply
		// arrives later through handler, so clearing the map below happens before the new markers
		// are drawn. Clearing happens only when a previous list exists, and it removes every
		// overlay, including a single-shop marker.
		Map<String, String> params = new HashMap<String, String>();
		params.put("longitude", "" + lon);
		params.put("latitude", "" + lat);
		VolleyNetWork mVolleyNetWork = new VolleyNetWork(MapActivity.this, handler, error, "http://if.shop.example:7090/home/getShopForMap", params, 0);
		mVolleyNetWork.NetWorkPost();
		
		if(list != null && list.size() != 0) {
			mBaidumap.clear();
		}
	}
	
	/**
	 * Moves the camera to ll at zoom 16. The first call only records cenpt; later calls refetch
	 * shops when ll is more than 2000 m from cenpt.
	 */
	public void SetCenter(LatLng ll) {
		
		if(cenpt != null) {
			double dis = DistanceUtil.getDistance(cenpt, ll);
			if(dis > 2000) {
				//重新请求数据
				GetShopsForMap(ll.latitude, ll.longitude);
				cenpt = ll;
			}
		} else {
			cenpt = ll;
		}

		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(16f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);
	}
	
	private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // A scan span of 0 asks for one fix per start() rather than periodic updates.
        option.setScanSpan(0);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The MapView follows the activity lifecycle through these forwarded calls.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}
}
