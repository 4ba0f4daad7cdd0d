/*
 * Shows the user's cards in a pull-to-refresh list. Cards load from the server ten per page, and
 * each page is added to one shared list that backs the adapter. The first display, a pull-down and
 * every resume all go back to page one, while the footer asks for the next page. The isRefresh
 * flag stops new requests while a page-one load is pending. The hosting activity drives an edit
 * mode through doSomethingsByStateAndType, which marks rows through isSelected and sends the
 * chosen card ids to postData for deletion.
 */
package com.jaltavan.member.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MyCardFragmentActivity;
import com.jaltavan.member.adapter.MyCardAdapter;
import com.jaltavan.member.bean.ShangJinCardInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardFragment extends Fragment implements
		MyCardFragmentActivity.OnButtonListener {
	protected PullRefreshLayout pullRefreshLayout;
	protected ListView listView;
	protected MyCardAdapter myCardAdapter;
	protected FooterView footerView;
	protected View view;
	protected Toast toast;
	protected Gson gson = new Gson();
	/**
	 * Next page to request. It starts at 1, moves forward only after a full page of 10 arrives,
	 * and goes back to 1 on refresh or resume.
	 */
	protected int pageNum = 1;
	protected ArrayList<ShangJinCardInfo> list = new ArrayList<ShangJinCardInfo>();
	/**
	 * True while a page-one request is pending. It blocks both requestData and the footer's
	 * load-more until the response or error handler clears it.
	 */
	private boolean isRefresh;
	protected LoadingDialog loadingDialog;
	protected int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so when the view is created again, init and its
		// first request do not run again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myquan, null);
			init();
		}
		return view;
	}

	protected void init() {
		loadingDialog = new LoadingDialog(getActivity());
		pullRefreshLayout = (PullRefreshLayout) view
				.findViewById(R.id.pulllayout);
		listView = (ListView) view.findViewById(R.id.listView);
		myCardAdapter = new MyCardAdapter(getActivity(), list, type);
		listView.setFooterDividersEnabled(false);
		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);
		footerView.setLoadingMore(new FooterView.LoadingMore() {
			@Override
			public void doSomethings() {
				// Load-more taps are ignored while a page-one load is pending, so a later page
				// cannot be added to a list that page one is about to replace.
				if (!isRefresh) {
					requestData(pageNum, type);
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView);
		listView.setAdapter(myCardAdapter);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				requestData(pageNum, type);
			}
		});
		// Sets isRefresh, so the first onResume right after creation sees a pending load and does
		// not send a second page-one request.
		requestData(1, type);
		pullRefreshLayout.setRefreshing(true);
	}

	protected void addPageNum() {
		pageNum++;
	}

	/**
	 * The pageNum parameter hides the field, so the response handler checks the page this request
	 * asked for, not the field's current value.
	 */
	protected void requestData(final int pageNum, final int type) {
		if (!isRefresh) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
			map.put("pageNum", pageNum + "");
			map.put("pageSize", "10");
			map.put("type", type + "");
			new VolleyNetWork(getActivity(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					pullRefreshLayout.setRefreshing(false);
					isRefresh = false;
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Status "0" means success. Any other status leaves the footer clickable
						// so the user can retry, and shows the server's msg.
						if (jsonObject.getString("status").equals("0")) {
							if (pageNum == 1) {
								list.clear();
							}
							ArrayList<ShangJinCardInfo> temList = gson
									.fromJson(
											jsonObject.getJSONArray("data")
													.toString(),
											new TypeToken<ArrayList<ShangJinCardInfo>>() {
											}.getType());
							list.addAll(temList);
							// Fewer than the page size of 10 means the last page. For example, 7
							// items set the footer to IsAll and leave pageNum as it is, while
							// exactly 10 move pageNum on to the next page.
							if (temList.size() < 10) {
								footerView.setState(FooterView.State.IsAll);
							} else {
								addPageNum();
								footerView
										.setState(FooterView.State.ClickLoadingMore);
							}
							myCardAdapter.notifyDataSetChanged();
						} else {
							footerView
									.setState(FooterView.State.ClickLoadingMore);
							ShowToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					pullRefreshLayout.setRefreshing(false);
					ShowToast("网络错误，稍后重试");
					footerView.setState(FooterView.State.NetBad);
					isRefresh = false;
				}
			}, "http://api.example:7090/account/getMyCard", map).NetWorkPost();
			// Only page-one loads set the flag, and they set it after posting. A load-more request
			// therefore never blocks the requests that follow it.
			if (pageNum == 1) {
				isRefresh = true;
			}
		}
	}

	protected void postData(final ArrayList<ShangJinCardInfo> array) {
		// An empty selection sends nothing and never shows the loading dialog.
		if (array.size() <= 0) {
			return;
		}
		// Joins the ids with commas and no trailing comma, so ids 4, 9 and 12 become "4,9,12".
		StringBuffer stringBuffer = new StringBuffer("");
		for (int i = 0; i < array.size(); i++) {
			ShangJinCardInfo info = array.get(i);
			if (i == array.size() - 1) {
				stringBuffer.append(info.userCardId + "");
			} else {
				stringBuffer.append(info.userCardId + ",");
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("cardIds", stringBuffer.toString());
		new VolleyNetWork(getActivity(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("0")) {
						ShowToast("删除成功");
						// In the Delete case the array holds the same objects that were taken from
						// list, so removeAll finds and removes each of them.
						list.removeAll(array);
						myCardAdapter.notifyDataSetChanged();
					} else {
						ShowToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast("网络错误，稍后重试");
				loadingDialog.dismiss();
			}
		}, "http://api.example:7090/account/delCard", map).NetWorkPost();
		loadingDialog.show();
	}

	// isSelected: 0 = not in edit mode, 1 = selectable, 2 = selected
	@Override
	public void doSomethingsByStateAndType(MyCardFragmentActivity.Type type) {
		switch (type) {
		case Edit:
			// Edit mode sets isDragged to false and makes the footer unclickable. Delete and
			// Finish set both back.
			pullRefreshLayout.isDragged = false;
			footerView.setClickable(false);
			if (list != null && list.size() > 0) {
				for (ShangJinCardInfo info : list) {
					info.isSelected = 1;
				}
			}
			myCardAdapter.notifyDataSetChanged();
			break;
		case Delete:
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			// Collects the rows marked 2 and resets every row to 0 before the adapter refreshes.
			// The list leaves edit mode at once while the delete request is still pending.
			ArrayList<ShangJinCardInfo> temList = new ArrayList<ShangJinCardInfo>();
			if (list != null && list.size() > 0) {
				for (ShangJinCardInfo info : list) {
					if (info.isSelected == 2) {
						temList.add(info);
					}
					info.isSelected = 0;
				}
			}
			myCardAdapter.notifyDataSetChanged();
			postData(temList);
			break;
		case Finish:
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			if (list != null && list.size() > 0) {
				for (ShangJinCardInfo info : list) {
					info.isSelected = 0;
				}
			}
			myCardAdapter.notifyDataSetChanged();
			break;
		case All:
			if (list != null && list.size() > 0) {
				for (ShangJinCardInfo info : list) {
					info.isSelected = 2;
				}
			}
			myCardAdapter.notifyDataSetChanged();
			break;
		case NotAll:
			if (list != null && list.size() > 0) {
				for (ShangJinCardInfo info : list) {
					info.isSelected = 1;
				}
			}
			myCardAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If a page-one load is pending, only the spinner is shown again. Otherwise page one is
		// fetched again, so the list is reloaded each time the fragment resumes.
		if (isRefresh) {
			pullRefreshLayout.animateOffsetToCorrectPosition();
			pullRefreshLayout.setRefreshing(true);
		} else {
			pageNum = 1;
			requestData(1, type);
			pullRefreshLayout.animateOffsetToCorrectPosition();
			pullRefreshLayout.setRefreshing(true);
		}
	}

	protected void ShowToast(String text) {
		// Cancels the previous toast, so a new message replaces it instead of waiting in line. No
		// toast is made when the fragment has no activity.
		if (toast != null) {
			toast.cancel();
		}
		if (getActivity() == null) {
			return;
		}
		toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
