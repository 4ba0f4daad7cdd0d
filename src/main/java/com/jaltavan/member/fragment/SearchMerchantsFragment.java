/*
 * Shows a paged, pull-to-refresh list of merchants matching a search key and opens a merchant's
 * details when a row is tapped. The first load starts the first time the fragment is shown while
 * its list is empty; the footer's load-more and the pull-to-refresh trigger later loads. InitData
 * posts the search, and the response arrives in handler as message 0, or in error on a network
 * failure. The field pageNum is shared state: it chooses whether a response replaces the list or
 * is appended to it, and it moves forward only after a non-empty page.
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

public class  SearchMerchantsFragment extends BaseFragment {

	private PullRefreshLayout list_pulllayout;
	private ListView list_layout_list;

	private FooterView footerView;
	private List<MerchantsInfo> list_merchants;
	private MerchantsAdapter mMerchantsAdapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a refresh, and goes up only when a
	 * page with items arrives, so after an empty or failed load the same page is asked for again.
	 */
	int pageNum = 1;
	String searchKey;

	/**
	 * Created in onCreateView, so onHiddenChanged may only show it once the view exists.
	 */
	private LoadingDialog loadingDialog;

	public SearchMerchantsFragment(String searchKey) {
		this.searchKey = searchKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The footer is added here, before any adapter is set, because the adapter is only
		// attached later in handler; older ListView versions require footers to be added before
		// setAdapter.
		View view = inflater.inflate(R.layout.myquan_list_layout, null);
		// 下拉刷新 上拉加载更多
		list_pulllayout = (PullRefreshLayout) view
				.findViewById(R.id.list_pulllayout);
		list_layout_list = (ListView) view.findViewById(R.id.list_layout_list);
		list_layout_list.setFooterDividersEnabled(false);
		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);
		list_layout_list.addFooterView(footerView);
		footerView.setLoadingMore(loadingMore);
		list_pulllayout.setOnRefreshListener(listener_refresh);
		loadingDialog = new LoadingDialog(getActivity());
		list_layout_list.setOnItemClickListener(listener_list);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 不显示
		} else {
			// 显示
			if (list_merchants == null || list_merchants.size() == 0) {
			loadingDialog.show();
			InitData(pageNum);
			}
		}
	}

	AdapterView.OnItemClickListener listener_list = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					MerchantsDetailsActivity.class);
			// The row position is used directly as an index into list_merchants, which the current
			// adapter displays.
			intent.putExtra("id",
					list_merchants.get(position).getShopId());
			intent.putExtra("name",
					list_merchants.get(position).getShopName());
			intent.putExtra("addr",
					list_merchants.get(position).getShopAdd());
			startActivity(intent);
		}
	};

	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {

		@Override
		public void doSomethings() {
			InitData(pageNum);
			footerView.setState(FooterView.State.Loading);
		}
	};
	//刷新
	PullRefreshLayout.OnRefreshListener listener_refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// pageNum is reset before the request goes out so that handler sees 1 and replaces the
			// list instead of appending to it.
			pageNum = 1;
			InitData(pageNum);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			String response = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(response);
				int status = obj.optInt("status");
				MerchantsPInfo info_merchants;
				Gson gson = new Gson();
				// A non-zero status only dismisses the dialog; the list, footer and refresh
				// spinner are left unchanged.
				if (status == 0) {
					switch (msg.what) {
					case 0:
						info_merchants = gson.fromJson(response,
								MerchantsPInfo.class);
						List<MerchantsInfo> list_merchant = info_merchants
								.getData();
						if (list_merchant != null && list_merchant.size() != 0) {
							// Example: the first load returns 10 items, so the list and adapter
							// are replaced and pageNum becomes 2; load-more then asks for page 2
							// and appends its items to the same list, so notifyDataSetChanged is
							// enough.
							if (pageNum == 1) {
								list_merchants = list_merchant;
								mMerchantsAdapter = new MerchantsAdapter(
										getActivity(), list_merchants);
								list_layout_list.setAdapter(mMerchantsAdapter);
							} else {
								list_merchants.addAll(list_merchant);
								mMerchantsAdapter.notifyDataSetChanged();
							}
							footerView.setState(FooterView.State.ClickLoadingMore);
							pageNum++;
						}else {
							// An empty first page still sets an adapter over an empty list, so
							// list_merchants is no longer null and onHiddenChanged stops
							// reloading; an empty later page only shows a toast and marks the
							// footer as complete.
							if (pageNum == 1) {
								ShowToast("没有数据");
								list_merchants = new ArrayList<MerchantsInfo>();
							mMerchantsAdapter = new MerchantsAdapter(
									getActivity(), list_merchants);
							list_layout_list.setAdapter(mMerchantsAdapter);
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
	 * On a network failure pageNum is left unchanged, so tapping the footer in its NetBad state
	 * asks for the same page again.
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

	/**
	 * The parameter hides the field, so the page sent is the one passed in; callers pass the field
	 * itself.
	 */
	public void InitData(int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		// The voucher search fragment posts to the same endpoint with type "0".
		map.put("type", "1");
		map.put("searchKey", searchKey);
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		// The page size matches what the handler treats as one page; any non-empty reply advances
		// pageNum by exactly one.
		map.put("pageSize", "10");
		new VolleyNetWork(getActivity(), handler, error,
				"http://api.example:7090/home/getHomeSearchBar", map, 0).NetWorkPost();
	}
}
