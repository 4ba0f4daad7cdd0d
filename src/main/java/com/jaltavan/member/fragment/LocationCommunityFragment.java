/*
 * Two-level location picker: the left list shows areas loaded as soon as the view is created, and
 * the right list shows the communities of the selected area, sorted by letter and indexed by a
 * side bar. Both requests share one handler; they pass 1 and 2 as their last VolleyNetWork
 * argument, and the handler's cases 1 and 2 parse the area list and the community list. The first
 * area is selected automatically, so communities appear without a tap. Tapping a community returns
 * its id as regionId through setResult(1) and finishes the activity. A floating letter view is
 * added to the window for the side bar and removed in onDestroy.
 */
package com.jaltavan.member.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.CommunityLeftListAdapter;
import com.jaltavan.member.adapter.CommunityRrightAdapter;
import com.jaltavan.member.bean.LocalInfo;
import com.jaltavan.member.bean.LocalpInfo;
import com.jaltavan.member.util.CharacterParser;
import com.jaltavan.member.util.PinyinComparator;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社区二级
 * 
 */
public class LocationCommunityFragment extends Fragment {

	ListView location_list_left, location_list_right;
	SideBar shequ_sideBar;
	TextView mDialogText;
	/**
	 * Holds the side bar's letter overlay, which sits outside the fragment's views and must be
	 * removed explicitly.
	 */
	private WindowManager mWindowManager;
	private CharacterParser characterParser;
	
	/**
	 * Right-hand communities in sorted order; list positions in listener_right index into this
	 * list.
	 */
	private List<LocalInfo> communityList;
	/**
	 * 二级
	 */
	private List<LocalInfo> LocalList;

	/**
	 * 左侧适配器
	 */
	CommunityLeftListAdapter leftadapter;
	LoadingDialog loadingDialog;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_shequ, null);
		location_list_left = (ListView) view
				.findViewById(R.id.location_list_left);
		location_list_right = (ListView) view
				.findViewById(R.id.location_list_right);
		shequ_sideBar = (SideBar) view.findViewById(R.id.shequ_sideBar);
		// Must run after shequ_sideBar is found, since it hands the overlay text view to the side
		// bar.
		InitSindeBar();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setText("加载中...");
		loadingDialog.show();

		// The area list request carries no parameters.
		Map<String, String> map = new HashMap<String, String>();
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.member.example:7090/area/getQueryCounty", map, 1).NetWorkPost();

		return view;
	}

	public void InitSindeBar() {
		mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.list_position, null);
		// Hidden until the side bar shows a letter during a touch.
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Not touchable and not focusable, so the overlay never takes input from the lists
		// underneath.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		shequ_sideBar.setTextView(mDialogText);
		characterParser = CharacterParser.getInstance();
		
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String response = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(response);
				// Status is compared as a string here, so a numeric 0 and a string "0" both match.
				String status = obj.optString("status");
				Gson gson = new Gson();
				if (status.equals("0")) {
					switch (msg.what) {
					case 1:
						LocalpInfo d_info = gson.fromJson(response, LocalpInfo.class);
						LocalList = d_info.getData();
						
						// Drops a leading entry that has no localId, so the list and the automatic
						// first load begin with a real area; for example [no-id, A, B] becomes [A,
						// B] and A's communities load.
						if(LocalList.get(0).getLocalId()==null){
							LocalList.remove(0);
						}
						
						leftadapter = new CommunityLeftListAdapter(getActivity(),LocalList);
						location_list_left.setAdapter(leftadapter);
						location_list_left.setOnItemClickListener(listener_left);
						
						
						// Selects the first area automatically, filling the right list without
						// user action.
						IniteData(LocalList.get(0).getLocalId());
						
						break;
					case 2:
						// Parsed by hand rather than with Gson so that each letter can be
						// normalised before sorting.
						communityList = new ArrayList<LocalInfo>();
						JSONArray arr = obj.optJSONArray("data");
						for(int i = 0; i < arr.length(); i++){
							JSONObject objc = arr.optJSONObject(i);
							LocalInfo info = new LocalInfo();
							info.setLocalId(objc.optString("localId"));
							info.setLocalName(objc.optString("localName"));
							
							String sortString = objc.optString("letter");
							// Only a single uppercase A–Z letter is kept; lowercase, empty or
							// multi-character values all become "#".
							if (sortString.matches("[A-Z]")) {
								info.setLetter(sortString.toUpperCase());
							} else {
								info.setLetter("#");
							}
							communityList.add(info);
						}
						// Sorting happens before the adapter and the side bar get the list, so
						// displayed positions, side bar jumps and click positions all refer to the
						// same order.
						Collections.sort(communityList, new PinyinComparator());
						
						location_list_right.setAdapter(new CommunityRrightAdapter(getActivity(), communityList));
						location_list_right.setOnItemClickListener(listener_right);
						shequ_sideBar.setListView(location_list_right,getActivity(),communityList);
						break;
					}

				} else {
					Toast.makeText(getActivity(), obj.optString("msg"),Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			loadingDialog.dismiss();
			// Any exception while showing the toast is caught and ignored, so it cannot escape the
			// error callback.
			try {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	};
	

	/**
	 * 左侧列表点击，加载对应的社区
	 */
	AdapterView.OnItemClickListener listener_left = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			leftadapter.notifyDataSetChanged();
			leftadapter.selected(position);
			// The position indexes LocalList because the left adapter was built from that list.
			IniteData(LocalList.get(position).getLocalId());
		}
	};

	public void IniteData(String localid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("localId", localid);
		// Shown for every community request; the handler or the error listener dismisses it.
		loadingDialog.show();
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.member.example:7090/home/getQueryRegion", map, 2).NetWorkPost();
	}

	/**
	 * 右侧列表点击，返回所选社区
	 */
	AdapterView.OnItemClickListener listener_right = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent();
			intent.putExtra("regionId",communityList.get(position).getLocalId());
			getActivity().setResult(1,intent);
			getActivity().finish();
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay added in InitSindeBar so it does not stay attached to the window
		// after the fragment is gone.
		loadingDialog.dismiss();
		mWindowManager.removeView(mDialogText);
	}

}
