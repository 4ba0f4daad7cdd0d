/*
 * Shows the user's commission income and expense details in a paged ListView. onCreateView creates
 * the list, adapter, footer and scroll listener, and it must run before any load. A load is posted
 * for the current page when the fragment becomes visible with an empty list, on pull-to-refresh,
 * or from load-more. The handler clears the list on page 1, appends the records, advances page and
 * refreshes the adapter. On failure, error marks the footer NetBad.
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
import com.jaltavan.member.adapter.IncomeExpendAdapter;
import com.jaltavan.member.bean.IncomeDetailInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeIncomeExpendFragment extends BaseFragment {

	List<IncomeDetailInfo.Income> list;
	private ListView list_layout_list;

	private PullRefreshLayout list_pulllayout;

	IncomeExpendAdapter mIncomeExpendAdapter;

	private FooterView2 mFooterView;

	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myquan_list_layout, null);
		list_layout_list = (ListView) view.findViewById(R.id.list_layout_list);
		list_pulllayout = (PullRefreshLayout) view.findViewById(R.id.list_pulllayout);	
		mFooterView=new FooterView2(getActivity());
		list_layout_list.addFooterView(mFooterView);	
		
		// Created once per view. The adapter holds this instance, so the handler edits it in place
		// rather than replacing it.
		list = new ArrayList<IncomeDetailInfo.Income>();
		OnScrollByRefresh scrollbyRefresh=new OnScrollByRefresh(mFooterView);
		scrollbyRefresh.setList_pulllayout(list_pulllayout);
		list_layout_list.setOnScrollListener(scrollbyRefresh);
		list_pulllayout.setOnRefreshListener(listener_Refresh);
		mFooterView.setLoadingMore(loadingMore);
		mIncomeExpendAdapter = new IncomeExpendAdapter(getActivity(), list);
		list_layout_list.setAdapter(mIncomeExpendAdapter);
		return view;
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Loads only while nothing is shown. The spinner is started by hand because no pull
			// gesture triggered this load.
			if (list.size() == 0) {
				list_pulllayout.setRefreshing(true);
				GetData();
			}
		}
	}

	PullRefreshLayout.OnRefreshListener listener_Refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Resetting to 1 makes the next successful response clear the list before adding the
			// first page.
			page = 1;
			GetData();
		}
	};
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {

		@Override
		public void doSomethings() {
			GetData();
		}
	};

	/**
	 * 获取收入明细
	 */
	public void GetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", page + "");
		map.put("pageSize", 10 + "");
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.shop.example:7090/user/commission/details", map, 0).NetWorkPost();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			list_pulllayout.setRefreshing(false);
			String Response = msg.obj.toString();
			Gson gson = new Gson();
			IncomeDetailInfo info = gson.fromJson(Response,
					IncomeDetailInfo.class);
			// Only status "0" changes the list. Otherwise the server msg is shown and page stays
			// as it was.
			if (info.status.equals("0")) {
				if (page == 1) {
					list.clear();
				}
				// Example: if page 2 returns 10 records, the footer offers more and page becomes
				// 3. An empty reply sets IsAll but still advances page.
				if (info.data == null || info.data.size() == 0) {
					mFooterView.setState(FooterView2.State.IsAll);
				} else {
					mFooterView.setState(FooterView2.State.ClickLoadingMore);
				}
				if (info.data != null) {
					list.addAll(info.data);
				}
				page++;
				mIncomeExpendAdapter.notifyDataSetChanged();
			} else {
				ShowToast(info.msg);
			}
		};
	};
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Stops the spinner and leaves page unchanged, so load-more retries the same page.
			list_pulllayout.setRefreshing(false);
			mFooterView.setState(FooterView2.State.NetBad);
			ShowToast("网络错误，请检查网络");
		}
	};
}
