/*
 * Shows a paged list of vouchers fetched from the server, with pull-to-refresh and a footer that
 * loads more. Refresh, a footer tap, becoming visible with no data, and a region change all call
 * InitData, which posts the current pageNum. The shared handler receives the reply, clears the
 * spinner and dialog, and then either replaces or extends outAroundVoucherData. Each reply
 * rebuilds the adapter over the whole list, and item clicks read that same list by position to
 * open the voucher details screen.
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

import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.adapter.QuanItemAdapter;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.HomeUtils;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelNewFragment extends BaseFragment {

	private PullRefreshLayout list_pulllayout;
	private ListView list_layout_list;
	private FooterView footerView;
	private LoadingDialog loadingDialog;
	private QuanItemAdapter aroundVoucherAdapter;
	/**
	 * regionId starts empty and is sent as-is until SetRegionId sets it.
	 */
	String menuID,menuParentId,regionId="";
	/**
	 * pageNum is the 1-based page the next request asks for, and the handler uses it to choose
	 * between replacing and appending.
	 */
	int pageNum=1,which;
	
	public ChannelNewFragment() {
	}
	
	public ChannelNewFragment(String menuID,String menuParentId,int which) {
		this.menuID=menuID;
		this.menuParentId=menuParentId;
		this.which=which;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		list_layout_list.setOnItemClickListener(listener_list);;
		return view;
	}

	ArrayList<QuanItemInfo> outAroundVoucherData = null;
	AdapterView.OnItemClickListener listener_list=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(getActivity(),
					VouchersdetailsActivity.class);
			intent.putExtra("voucherId", outAroundVoucherData.get(position)
					.getVoucherId());
			intent.putExtra("shopName", outAroundVoucherData.get(position)
					.getShopName());
			intent.putExtra("voucherName", outAroundVoucherData.get(position)
					.getVoucherName());
			intent.putExtra("shopAdd", outAroundVoucherData.get(position)
					.getShopAdd());
			intent.putExtra("voucherDate", outAroundVoucherData.get(position)
					.getVoucherDate());
			intent.putExtra("voucherinfo", outAroundVoucherData
					.get(position).getVoucherInfo());
			startActivity(intent);
		}};
	
	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {
		@Override
		public void doSomethings() {
			// The page is advanced before the request, and the 404 branch steps it back if the
			// request fails.
			pageNum++;
			InitData();
			footerView.setState(FooterView.State.Loading);
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads only when the fragment becomes visible with nothing in the list, so returning to a
		// filled tab sends no request.
		if (!hidden && (outAroundVoucherData==null ||outAroundVoucherData.size()==0)) {
			loadingDialog.show();
			InitData();
		}
	}
	
	PullRefreshLayout.OnRefreshListener listener_refresh=new PullRefreshLayout.OnRefreshListener(){
		@Override
		public void onRefresh() {
			// Going back to page 1 makes the reply replace the list instead of appending to it.
			pageNum=1;
			InitData();
			
		}};
		

	public void InitData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageNum + "");
		// The handler and InitAround both compare against this page size of 10.
		map.put("pageSize", "10");
		map.put("regionId", regionId);
		if(MyApplication.user.userID!=null){
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
		}
		new VolleyNetWork(getActivity(), handler, null,
				"http://api.example:7090//home/getTodayVoucher", map, 0).NetWorkPost();
	}
	

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Runs for every message code, so a failed load also stops the refresh spinner.
			list_pulllayout.setRefreshing(false);
			loadingDialog.dismiss();
			
			switch (msg.what) {
			case 0:
				footerView.setState(FooterView.State.ClickLoadingMore);
				ArrayList<QuanItemInfo> newVouchers = HomeUtils.outAroundVoucherData(getActivity(), (String) msg.obj);
				// Example: after two pages of ten the list holds 20, and a refresh that returns 10
				// leaves it with 10.
				if (pageNum==1) {
					outAroundVoucherData=newVouchers;
				}else {
					outAroundVoucherData.addAll(newVouchers);
				}
				// Example: a page of 7 items sets IsAll, which marks the list as fully loaded.
				if(newVouchers.size()<10){
					footerView.setState(FooterView.State.IsAll);
				}
				InitAround(0);
				break;
			// Example: if page 3 fails, pageNum goes back to 2, so the next footer tap increments
			// it and requests page 3 again.
			case 404:
				pageNum--;// 重新加载 asks for the same page again
				ShowToast("网络错误，稍后重试");
				footerView.setState(FooterView.State.NetBad);
				break;
			default:
				break;
			}
		};
	};

	private void InitAround(int index) {
		// The footer is removed only when the whole list holds fewer than ten items, and any
		// exception from the removal is ignored.
		if (outAroundVoucherData.size() < 10) {
			try {
				list_layout_list.removeFooterView(footerView);// 页面上消除组件
			} catch (Exception e) {
			}
		}
		// A new adapter is built on every reply, so the view is redrawn from the full accumulated
		// list.
		aroundVoucherAdapter = new QuanItemAdapter(getActivity(),
				outAroundVoucherData, 1, 0,0);
		list_layout_list.setAdapter(aroundVoucherAdapter);
	}
	
	public void SetRegionId(String regionId){
		this.regionId=regionId;
		// Going back to page 1 makes the new region's results replace the old list.
		pageNum=1;
		InitData();
	}
}
