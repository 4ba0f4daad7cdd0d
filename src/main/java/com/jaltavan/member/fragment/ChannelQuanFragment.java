/*
 * Shows a paged ListView of QuanInfo entries, fetched by POST through VolleyNetWork from one of
 * three requests chosen by which. onCreateView must run first, because InitData and the callbacks
 * use the views and loading dialog it builds. A request starts when the fragment becomes visible
 * with no data, on pull-to-refresh, from the footer's load-more, or after SetRegionId, and each
 * one sends the current pageNum. Results return to handler, which replaces the list on page 1 and
 * appends on later pages. Failures go to error, which resets the refresh and footer state.
 */
package com.jaltavan.member.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.QuanAdapter;
import com.jaltavan.member.bean.QuanInfo;
import com.jaltavan.member.bean.QuanpInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQuanFragment extends BaseFragment {
	/**
	 * 底部view
	 */
	private FooterView footerView;
	/**
	 * 内容listview
	 */
	private ListView list_layout_list;

	/**
	 * 刷新view
	 */
	private PullRefreshLayout list_pulllayout;

	List<QuanInfo> quan_list;//列表数集合 
	
	private QuanAdapter mQuanAdapter;
	private LoadingDialog loadingDialog;
	String menuID,menuParentId;
	/**
	 * Page sent with the next request. Refresh or a new region resets it to 1, and it advances
	 * only after a non-empty page arrives.
	 */
	int pageNum=1;//当前页，下一页的话+1

	/**
	 * Passed to each new QuanAdapter. The handler swaps in a new empty map on every successful
	 * response.
	 */
	Map<Integer, Boolean> expandedRows;

	/**
	 * Selects the request in InitData. With 0 it sends classify filters, region and location, with
	 * 1 and 2 it sends paging and user fields, and any other value sends nothing.
	 */
	int which;//是什么fragment
	
	String regionId="";//地区id
	
	public ChannelQuanFragment(String menuID,String menuParentId,int which ) {
		this.menuID=menuID;
		this.menuParentId=menuParentId;
		this.which=which;
	}
	/**
	 * 初始化view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.myquan_list_layout,null);
		list_pulllayout=(PullRefreshLayout)view.findViewById(R.id.list_pulllayout);
		list_layout_list=(ListView)view.findViewById(R.id.list_layout_list);
		list_layout_list.setFooterDividersEnabled(false);
		list_layout_list.setDividerHeight(10);
		footerView=(FooterView)LayoutInflater.from(getActivity()).inflate(R.layout.footview,null);
		footerView.setLoadingMore(loadingMore);
		list_layout_list.addFooterView(footerView);
		
		list_pulllayout.setOnRefreshListener(listener_refresh);
		
		loadingDialog=new LoadingDialog(getActivity());
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Loads only while nothing has been received, so showing the fragment again does not
			// refetch a filled list.
			if (quan_list == null || quan_list.size() == 0) {
				loadingDialog.show();
				InitData();
			}
		}
		
	}
	FooterView.LoadingMore loadingMore=new FooterView.LoadingMore() {
		
		@Override
		public void doSomethings() {
			// Asks for the page after the last one loaded, because the handler has already
			// advanced pageNum.
			InitData();
			footerView.setState(FooterView.State.Loading);
		}
	};
	/***********************下拉刷新listview*********************/
	PullRefreshLayout.OnRefreshListener listener_refresh=new PullRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			  // Restarting at page 1 makes the handler replace the list and build a new adapter
			  // instead of appending.
			  pageNum=1;
			  InitData();
		}
	};
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String response=msg.obj.toString();
			try {
				JSONObject json=new JSONObject(response);
				// optInt yields 0 when status is absent, so such a response counts as success. Any
				// other status is dropped without a message and leaves the refresh indicator
				// running.
				int status=json.optInt("status");
				Gson gson=new Gson();
				if (status==0) {
					switch (msg.what) {
					case 0:
						QuanpInfo info_quan= gson.fromJson(response,QuanpInfo.class);
						List<QuanInfo> data_list=info_quan.getData();
						expandedRows = new HashMap<Integer, Boolean>();
						// Example: with pageNum 3, an empty page only shows the no-more toast and
						// sets the footer to IsAll. pageNum stays 3, so another load-more asks for
						// page 3 again. With pageNum 1 the list is reset to empty, so old rows
						// disappear.
						if (data_list==null||data_list.size()==0) {
							if(pageNum==1){
								ShowToast("没有数据");
								quan_list=new ArrayList<>();
								mQuanAdapter=new QuanAdapter(getActivity(), quan_list,expandedRows);
								list_layout_list.setAdapter(mQuanAdapter);
							}else {
								ShowToast("没有更多数据了");
							}
							footerView.setState(FooterView.State.IsAll);
						}else {
							if (pageNum==1) {
								quan_list=data_list;
								mQuanAdapter=new QuanAdapter(getActivity(), quan_list,expandedRows);
								list_layout_list.setAdapter(mQuanAdapter);
							}else {
								// Later pages extend the same list the adapter already holds, so
								// notifyDataSetChanged is enough.
								quan_list.addAll(data_list);
								mQuanAdapter.notifyDataSetChanged();
							}
							footerView.setState(FooterView.State.ClickLoadingMore);
							// Example: page 1 with 10 items installs a new adapter and moves
							// pageNum to 2 for the next load-more.
							pageNum++;
						}
						list_pulllayout.setRefreshing(false);
						break;

					default:
						break;
					}
				}
			} catch (JSONException e) {
				// A body that cannot be parsed is only logged. The refresh indicator and footer
				// keep their current state.
				e.printStackTrace();
			}
		};
	};
	Response.ErrorListener error=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// On network failure the footer shows NetBad and refreshing stops. pageNum is
			// unchanged, so load-more retries the same page.
			loadingDialog.dismiss();
			Toast.makeText(getActivity(), "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
			footerView.setState(FooterView.State.NetBad);
			list_pulllayout.setRefreshing(false);
			list_pulllayout.clearAnimation();
		}
	};

	/**
	 * 获得券列表
	 */
	public void InitData() {
		if (which == 0) {
			// A parent id that is null or the literal text "null" is sent as an empty string, and
			// the field keeps that normalized value.
			if (menuParentId == null || menuParentId.equals("null")) {
				menuParentId = "";
			}
			Map<String,String> map=new HashMap<String, String>();
			map.put("longitude", MyApplication.longitude + "");
			map.put("latitude", MyApplication.latitude + "");
			map.put("pageSize", "10");
			map.put("pageNum", pageNum + "");
			map.put("type", "1");
			map.put("classifyId", menuID);
			map.put("regionId", regionId);
			map.put("sortId", "");
			map.put("classifyParentId", menuParentId);
			// User fields are added only when userID is non-null, so the request still goes out
			// without them.
			if(MyApplication.user.userID!=null){
				map.put("userId", MyApplication.user.userID);				
				map.put("userNum", MyApplication.user.userNum);				
			}
			new VolleyNetWork(getActivity(), handler, error,"http://api.shop.example:7090/shop/getClassifyResult", map, 0).NetWorkPost();
		}
		if (which==1) {
			Map<String,String> map=new HashMap<String, String>();
			map.put("pageNum",pageNum+"");
			map.put("pageSize",10+"");
			if(MyApplication.user.userID!=null){
				map.put("userId", MyApplication.user.userID);				
				map.put("userNum", MyApplication.user.userNum);				
			}
			new VolleyNetWork(getActivity(), handler, error,"http://api.shop.example:7090//home/getTodayVoucher", map, 0).NetWorkPost();
			
		}
		if (which==2) {
			Map<String,String>map=new HashMap<String, String>();
			map.put("pageNum", pageNum+"");
			map.put("pageSize", 10+"");
			map.put("type","1");
			if(MyApplication.user.userID!=null){
				map.put("userId", MyApplication.user.userID);				
				map.put("userNum", MyApplication.user.userNum);				
			}
			map.put("longitude",MyApplication.longitude+"");
			map.put("latitude", MyApplication.latitude+"");
			new VolleyNetWork(getActivity(), handler, error,"http://api.shop.example:7090//home/getAllClassify", map, 0).NetWorkPost();
		}
	}
	//选择区域之后刷新
	public void SetRegionId(String regionId){
	  // Changing the region restarts at page 1, so the handler replaces the list with results for
	  // the new region.
	  this.regionId=regionId;
	  pageNum=1;
	  InitData();
	}
}
