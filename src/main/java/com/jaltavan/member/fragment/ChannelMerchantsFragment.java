/*
 * Shows a paged list of merchants fetched from the server, either filtered by classification
 * (which 0) or across all classifications (which 2), narrowed by region. InitData builds POST
 * parameters from the current pageNum and the location held in MyApplication, then hands them to
 * VolleyNetWork, which reports back through handler (message what 0) or the error listener. The
 * handler replaces the list on page 1, appends on later pages, and advances pageNum only after a
 * non-empty page. Pull-to-refresh, the footer's load-more and SetRegionId all drive this same
 * request path. Data loads lazily the first time the fragment is shown with an empty list.
 */
package com.jaltavan.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.MerchantsPInfo;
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

public class ChannelMerchantsFragment extends BaseFragment {
	private PullRefreshLayout list_pulllayout;
	private ListView list_layout_list;
	private FooterView footerView;
	private LoadingDialog loadingDialog;
	private List<MerchantsInfo> list_merchants;
	private MerchantsAdapter mMerchantsAdapter;
	/**
	 * regionId starts empty, so requests send an empty region until SetRegionId supplies one.
	 */
	String menuID,menuParentId,regionId="";
	/**
	 * pageNum is the next page to request, starting at 1; which selects the request kind in
	 * InitData and also decides whether the loading dialog is used (never for 1).
	 */
	int pageNum=1,which;
	public ChannelMerchantsFragment(String menuID,String menuParentId,int which) {
		this.menuID=menuID;
		this.menuParentId=menuParentId;
		this.which=which;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.myquan_list_layout,  null);
		list_pulllayout=(PullRefreshLayout) view.findViewById(R.id.list_pulllayout);
		list_layout_list=(ListView) view.findViewById(R.id.list_layout_list);
		list_layout_list.setFooterDividersEnabled(false);
		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);
		list_layout_list.addFooterView(footerView);
		footerView.setLoadingMore(loadingMore);
		list_pulllayout.setOnRefreshListener(listener_refresh);
		loadingDialog=new LoadingDialog(getActivity());
		list_layout_list.setOnItemClickListener(listener_list);
		return view;
	}
	
	AdapterView.OnItemClickListener listener_list=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position maps straight onto list_merchants because no header view is added to the
			// list.
			Intent intent=new Intent(getActivity(),MerchantsDetailsActivity.class);
			intent.putExtra("id", list_merchants.get(position).getShopId());
			intent.putExtra("name", list_merchants.get(position).getShopName());
			intent.putExtra("addr", list_merchants.get(position).getShopAdd());
			startActivity(intent);
			
		}};
		
	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {
		@Override
		public void doSomethings() {
			// pageNum is not changed here: the handler already advanced it after the last
			// successful page, so this call fetches the next one.
			InitData();
			footerView.setState(FooterView.State.Loading);
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads only when the fragment becomes visible with nothing loaded, so toggling visibility
		// does not refetch existing rows.
		if (!hidden && (list_merchants==null || list_merchants.size()==0)) {
			if(which!=1){
				loadingDialog.show();
			}
			InitData();
		}
	}
	
	PullRefreshLayout.OnRefreshListener listener_refresh=new PullRefreshLayout.OnRefreshListener(){
		@Override
		public void onRefresh() {
			// Resetting to page 1 makes the handler replace the rows and build a fresh adapter
			// instead of appending.
			pageNum=1;
			InitData();
			
		}};
		

	public void InitData(){
		if(which==0){
			// The literal text "null" is also turned into an empty string, so it is never sent as
			// a parent id.
			if(menuParentId==null ||menuParentId.equals("null")){
				menuParentId="";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("longitude", MyApplication.longitude+"");
			map.put("latitude", MyApplication.latitude+"");
			map.put("pageSize", "10");
			map.put("pageNum", pageNum + "");
			map.put("type", "0");
			map.put("classifyId", menuID);
			map.put("regionId", regionId);
			map.put("sortId", "");
			map.put("classifyParentId", menuParentId);
			new VolleyNetWork(getActivity(), handler, error,
					"http://api.example:7090/shop/getClassifyResult", map, 0).NetWorkPost();
		}
		if(which==2){
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageNum", pageNum + "");
			map.put("pageSize", "10");
			map.put("type", "0");
			map.put("longitude", MyApplication.longitude+"");//经度
			map.put("latitude", MyApplication.latitude+"");//纬度
			new VolleyNetWork(getActivity(), handler, error,
					"http://api.example:7090//home/getAllClassify", map, 0).NetWorkPost();
		}
	}
	

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(which!=1){
				loadingDialog.dismiss();
			}
			String data=msg.obj.toString();
			try {
				JSONObject obj=new JSONObject(data);
				int status=obj.optInt("status");
				Gson gson=new Gson();
				// A status other than 0 is dropped silently: the dialog is dismissed, but the
				// refresh spinner and footer keep their state.
				if(status==0){
					switch (msg.what) {
					case 0:
						
						MerchantsPInfo info_merchants=gson.fromJson(data, MerchantsPInfo.class);
						List<MerchantsInfo> list_merchant = info_merchants.getData(); 
						// Example: page 1 returns 10 items, so the list is replaced and pageNum
						// becomes 2; load-more then returns 4 items, which are appended to make
						// 14, and pageNum becomes 3.
						if(list_merchant != null && list_merchant.size() != 0){
							if(pageNum==1){
								list_merchants=list_merchant;
								mMerchantsAdapter=new MerchantsAdapter(getActivity(), list_merchants);
								list_layout_list.setAdapter(mMerchantsAdapter);
							}else {
								list_merchants.addAll(list_merchant);
								mMerchantsAdapter.notifyDataSetChanged();
							}
							footerView.setState(FooterView.State.ClickLoadingMore);
							pageNum++;
						}else{
							// On page 1 an empty list and adapter replace the old rows, so
							// merchants from a previous region disappear; on later pages only the
							// end-of-data toast shows.
							if(pageNum==1){
								ShowToast("没有数据");
								list_merchants=new ArrayList<MerchantsInfo>();
								mMerchantsAdapter=new MerchantsAdapter(getActivity(), list_merchants);
								list_layout_list.setAdapter(mMerchantsAdapter);
							}else{
								ShowToast("没有更多数据了");
							}
							footerView.setState(FooterView.State.IsAll);
						}
						list_pulllayout.setRefreshing(false);
						break;

					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			if(which!=1){
				loadingDialog.dismiss();
			}
			ShowToast("网络错误，稍后重试");
			// pageNum is left untouched on failure, so a retry from the footer requests the same
			// page again.
			footerView.setState(FooterView.State.NetBad);
			list_pulllayout.setRefreshing(false);
			list_pulllayout.clearAnimation();
		}
	};


	
	public void SetRegionId(String regionId){
		this.regionId=regionId;
		// A new region restarts at page 1, so its response replaces the current rows rather than
		// appending to them.
		this.pageNum=1;
		InitData();
	}
}
