/*
 * Shows a paged list of the current user's spending records of one type, fetched over Volley and
 * loaded ten at a time. Every request goes through InitData, which sends the shared page counter.
 * Each response lands in handler, which either builds a new adapter for page 1 or appends to the
 * existing list, then advances page. The first load happens when the fragment becomes visible and
 * list is still null. Pull-to-refresh resets page to 1, and the footer's load-more callback
 * requests the next page with whatever page currently holds.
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
import com.jaltavan.member.adapter.FundDetailAdapter;
import com.jaltavan.member.bean.FundDetailInfo;
import com.jaltavan.member.bean.FundDetailInfo.FundInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.FooterView.State;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundDetailFragment extends BaseFragment {

	private PullRefreshLayout fund_pulllayout;
	private ListView fund_list;
	private FooterView footerView;
	/**
	 * Stays null until the first page arrives; onHiddenChanged uses that null to decide whether an
	 * initial load is still needed.
	 */
	List<FundInfo> list;
	FundDetailAdapter mFundDetailAdapter;
	public LoadingDialog dialog;
	
	/**
	 * Sent as the request's type parameter and also handed to the adapter, so one class can serve
	 * several record kinds.
	 */
	int type;

	/**
	 * Next 1-based page to request; raised only after a non-empty page is received. For example,
	 * after pages 1 and 2 have loaded it holds 3.
	 */
	int page = 1;

	public FundDetailFragment(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myquan_list_layout, null);
		dialog = new LoadingDialog(getActivity());
		fund_pulllayout = (PullRefreshLayout) view
				.findViewById(R.id.list_pulllayout);
		fund_list = (ListView) view.findViewById(R.id.list_layout_list);
		
		fund_list.setFooterDividersEnabled(false);
		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);
		// Ties the footer's load-more action to this fragment so it fetches the next page.
		footerView.setLoadingMore(loadingMore);
		fund_list.addFooterView(footerView);

		fund_pulllayout.setOnRefreshListener(listener_refresh);

		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Loads only on the first show, so switching back to an already filled tab does not
			// refetch.
			if(list==null){
				dialog.show();
				InitData();
			}
		}
	}

	/*
	 * 上拉加载更多
	 */

	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {

		@Override
		public void doSomethings() {
			footerView.setState(State.Loading);
			InitData();
		}
	};
	
	
	/*
	 * 下拉刷新
	 */

	OnRefreshListener listener_refresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Returning to page 1 makes handler replace the list and adapter instead of appending
			// to them.
			page=1;
			InitData();
		}
	};
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
			dialog.dismiss();
			String response = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(response);
				int status = obj.optInt("status");
				if (status == 0) {
					Gson gson = new Gson();
					FundDetailInfo info = gson.fromJson(response, FundDetailInfo.class);

					// Null data marks the end: page 1 shows a no-data toast, later pages a
					// no-more-data toast, and the footer switches to IsAll.
					if (info.getData() == null) {
						if (page == 1) {
							ShowToast("没有数据");
						} else {
							ShowToast("没有更多数据");
						}
						footerView.setState(State.IsAll);
					} else {
						// Page 1 starts a fresh list and adapter; later pages add to the same list
						// object the adapter holds and only notify it.
						if (page == 1) {
							list = info.getData();
							mFundDetailAdapter = new FundDetailAdapter(getActivity(), list, type);
							fund_list.setAdapter(mFundDetailAdapter);
						} else {
							list.addAll(info.getData());
							mFundDetailAdapter.notifyDataSetChanged();
						}
						page++;
						footerView.setState(State.ClickLoadingMore);
					}

				} else {
					ShowToast(obj.optString("msg"));
				}
				// Stops the refresh spinner for both success and server-error statuses; a
				// JSONException skips this line.
				fund_pulllayout.setRefreshing(false);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			dialog.dismiss();
			fund_pulllayout.setRefreshing(false);
			ShowToast("网络错误，稍后重试");
		}
	};
	
	public void InitData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		// pageNum comes from the shared counter and pageSize is fixed at 10, matching ten items
		// per page.
		map.put("pageNum", String.valueOf(page));
		map.put("pageSize", "10");
		map.put("type", String.valueOf(type));
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.member.example:7090/account/getSpendList", map, 0).NetWorkPost();
	}
}
