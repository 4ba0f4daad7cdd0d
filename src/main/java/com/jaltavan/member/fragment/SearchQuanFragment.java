/*
 * Shows vouchers matching a search key in a paged, pull-to-refresh list and follows the same load
 * cycle as the merchant search. The first load starts the first time the fragment is shown while
 * its list is empty; footer load-more and pull-to-refresh request later pages. InitData sends the
 * current pageNum with type "0", and handler either replaces quan_list with a new QuanAdapter on
 * page 1 or appends to it. The handler also creates the expandedRows map that it passes to the
 * adapter.
 */
package com.jaltavan.member.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

public class SearchQuanFragment extends BaseFragment {

	private PullRefreshLayout list_pulllayout;
	private ListView list_layout_list;

	

	/**
	 * Row expansion state that the adapter receives. A new empty map is assigned on every status-0
	 * response, but only page-1 responses pass it to a new adapter, so after an appended page the
	 * adapter keeps the map it was built with.
	 */
	Map<Integer, Boolean> expandedRows;

	private FooterView footerView;
	List<QuanInfo> quan_list;
	/**
	 * Next page to request. InitData reads this field directly, and the handler increments it only
	 * after a non-empty page.
	 */
	int pageNum = 1;
	String searchKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myquan_list_layout, null);
		// 下拉刷新
		list_pulllayout = (PullRefreshLayout) view
				.findViewById(R.id.list_pulllayout);
		// 列表
		list_layout_list = (ListView) view.findViewById(R.id.list_layout_list);
		list_layout_list.setFooterDividersEnabled(false);
		// setDividerHeight takes pixels, so the gap between voucher rows depends on screen
		// density.
		list_layout_list.setDividerHeight(10);

		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);

		footerView.setLoadingMore(loadingMore);

		// The footer is added before an adapter exists, because handler only sets the adapter once
		// the first page arrives.
		list_layout_list.addFooterView(footerView);

		list_pulllayout.setOnRefreshListener(listener_refresh);
		loadingDialog = new LoadingDialog(getActivity());
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 显示
			if (quan_list == null || quan_list.size() == 0) {
				loadingDialog.show();
				InitData();
			}
			
		} 
	}
	//加载更多
	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {

		@Override
		public void doSomethings() {
			InitData();
			footerView.setState(FooterView.State.Loading);
		}
	};
	//刷新
	PullRefreshLayout.OnRefreshListener listener_refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// pageNum is reset first so that the response is handled as page 1 and replaces the
			// list.
			pageNum = 1;
			InitData();
		}
	};

	private QuanAdapter mQuanAdapter;
	private LoadingDialog loadingDialog;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String response = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(response);
				int status = obj.optInt("status");
				QuanpInfo info_quan;
				Gson gson = new Gson();
				// Responses with a non-zero status, or a message code other than 0, only dismiss
				// the dialog.
				if (status == 0) {
					switch (msg.what) {
					case 0:
						info_quan = gson.fromJson(response, QuanpInfo.class);
						List<QuanInfo> data_list = info_quan.getData();
						expandedRows = new HashMap<Integer, Boolean>();
						if (data_list != null && data_list.size() != 0) {
							// Example: page 1 returns 10 vouchers, so a new adapter is set and
							// pageNum becomes 2; load-more then fetches page 2 and appends its
							// items in place.
							if (pageNum == 1) {
								quan_list = data_list;
								mQuanAdapter = new QuanAdapter(getActivity(),
										quan_list, expandedRows);
								list_layout_list.setAdapter(mQuanAdapter);
							} else {
								quan_list.addAll(data_list);
								mQuanAdapter.notifyDataSetChanged();
							}
							footerView.setState(FooterView.State.ClickLoadingMore);
							pageNum++;
						}else {
							// An empty later page keeps the rows already shown, shows a toast and
							// sets the footer to IsAll, which ends load-more.
							if (pageNum == 1) {
								ShowToast("没有数据");
								quan_list = new ArrayList<QuanInfo>();
							mQuanAdapter = new QuanAdapter(getActivity(),
									quan_list, expandedRows);
							list_layout_list.setAdapter(mQuanAdapter);
							}else {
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

	/**
	 * pageNum is not changed on failure, so the next load-more retries the same page.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			ShowToast("网络错误，稍后重试");
			footerView.setState(FooterView.State.NetBad);
			list_pulllayout.setRefreshing(false);
			list_pulllayout.clearAnimation();
		}
	};

	public void InitData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("type", "0");
		map.put("searchKey", searchKey);
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		map.put("pageSize", "10");
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.example:7090/home/getHomeSearchBar", map, 0).NetWorkPost();
	}

	public SearchQuanFragment(String searchKey) {
		this.searchKey = searchKey;
	}
}
