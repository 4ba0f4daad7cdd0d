/*
 * Shows the user's vouchers as a paged list with pull-to-refresh, a load-more footer and batch
 * delete, driven by the edit buttons of the hosting activity. requestData posts page requests of
 * 10 and merges each reply into the shared list that the adapter draws. pageNum moves on only when
 * a full page comes back, and isRefresh drops new requests while a first-page load is pending.
 * GetShare fetches the share link, title and content once per inflated view into static fields.
 * doSomethingsByStateAndType moves each item's isSelected flag between 0, 1 and 2; on Delete,
 * postData sends the items flagged 2 and removes them locally only after the server answers status
 * "0".
 */
package com.jaltavan.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MyQuanFragmentActivity;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.adapter.MyQuanAdapter;
import com.jaltavan.member.bean.MyQuanInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.SharePop;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuanFragment extends Fragment implements MyQuanFragmentActivity.OnButtonListener {

	protected View view;
	protected LoadingDialog loadingDialog;
	protected PullRefreshLayout pullRefreshLayout;
	protected FooterView footerView;
	protected ListView listView;
	protected MyQuanAdapter myQuanAdapter;
	protected Gson gson = new Gson();
	/**
	 * Next page to ask for. It is reset to 1 by pull-to-refresh and onResume, and advanced only
	 * after a full page arrives.
	 */
	protected int pageNum = 1;
	protected int type;
	protected Toast toast;
	/**
	 * Set true only after a first-page request is sent, and cleared in both of its callbacks.
	 * While true, requestData does nothing, so load-more taps and repeat refreshes are dropped.
	 */
	private boolean isRefresh;
	/**
	 * The same instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged to appear on screen.
	 */
	protected ArrayList<MyQuanInfo> list = new ArrayList<MyQuanInfo>();

	public SharePop mSharePop;
	/**
	 * Static, so values written by the share response are shared by every instance of this
	 * fragment.
	 */
	public static String url;
	public static String title;
	public static String content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so returning to the fragment reuses
		// it without running init or GetShare again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myquan, null);
			init();
			GetShare();
		}
		return view;
	}

	protected void init() {
		loadingDialog = new LoadingDialog(getActivity());
		pullRefreshLayout = (PullRefreshLayout) view
				.findViewById(R.id.pulllayout);
		listView = (ListView) view.findViewById(R.id.listView);
		mSharePop = new SharePop(getActivity());
		myQuanAdapter = new MyQuanAdapter(getActivity(), list, type, mSharePop);
		listView.setFooterDividersEnabled(false);
		footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
				R.layout.footview, null);
		footerView.setLoadingMore(new FooterView.LoadingMore() {

			@Override
			public void doSomethings() {
				// Load-more is ignored while a first-page load is still pending; otherwise it asks
				// for the current pageNum.
				if (!isRefresh) {
					requestData(pageNum, type);
					footerView.setState(FooterView.State.Loading);
				}

			}
		});

		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView);
		listView.setAdapter(myQuanAdapter);
		listView.setOnItemClickListener(listener_list);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNum = 1;

				requestData(pageNum, type);
			}
		});

		// Starts the first page at once and shows the refresh spinner until a callback clears it.
		requestData(1, type);
		pullRefreshLayout.setRefreshing(true);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the reply to GetShare. If "data" is missing, all three fields keep
			// their old values. If only "shareUrls" is missing, url is updated but title and
			// content are not.
			String mResponse = msg.obj.toString();
			JSONObject objc;
			try {
				objc = new JSONObject(mResponse).optJSONObject("data");
				if (objc == null) {
					return;
				}
				url = objc.optString("shareUrl");
				JSONObject obj = objc.optJSONObject("shareUrls");
				if (obj == null) {
					return;
				}
				title = obj.optString("title");
				content = obj.optString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowToast("网络异常");
		}
	};

	protected void addPageNum() {
		pageNum++;
	}

	public void GetShare() {
		Map<String, String> map = new HashMap<>();
		new VolleyNetWork(getActivity(), handler, error,
				"http://if.quanapp.example:7090//getAllLink", map, 0).NetWorkPost();
	}

	protected void requestData(final int pageNum, int type) {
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
						// Status "0" means success; any other status keeps the footer tappable and
						// shows the server's "msg".
						if (jsonObject.getString("status").equals("0")) {
							// Page 1 replaces the list; later pages append.
							if (pageNum == 1) {
								list.clear();
							}
							ArrayList<MyQuanInfo> temList = gson.fromJson(
									jsonObject.getJSONArray("data").toString(),
									new TypeToken<ArrayList<MyQuanInfo>>() {
									}.getType());
							list.addAll(temList);
							// A short page marks the end. For example, 10 items advance pageNum
							// from 2 to 3 and offer more, while 7 items set IsAll and leave
							// pageNum at 2.
							if (temList.size() < 10) {
								footerView.setState(FooterView.State.IsAll);

							} else {
								addPageNum();
								footerView.setState(FooterView.State.ClickLoadingMore);
							}
							myQuanAdapter.notifyDataSetChanged();
						} else {
							footerView.setState(FooterView.State.ClickLoadingMore);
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
			}, "http://if.quanapp.example:7090/account/getMyVoucher", map).NetWorkPost();
			// The flag is set after the request is queued and only for page 1, so later-page loads
			// never block a refresh.
			if (pageNum == 1) {
				isRefresh = true;
			}
		}
	}

	/**
	 * Joins the ticket ids with commas and no trailing comma, e.g. 5, 8, 13 becomes "5,8,13". An
	 * empty array sends nothing and shows no dialog.
	 */
	protected void postData(final ArrayList<MyQuanInfo> array) {
		if (array.size() > 0) {
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < array.size(); i++) {
				MyQuanInfo myQuanInfo = array.get(i);
				if (i == array.size() - 1) {
					stringBuffer.append(myQuanInfo.userTicketId + "");
				} else {
					stringBuffer.append(myQuanInfo.userTicketId + ",");
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
			map.put("vouCherIds", stringBuffer.toString());

			new VolleyNetWork(getActivity(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					loadingDialog.dismiss();
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							ShowToast("删除成功");

							// Removes exactly the items that were sent, and only after the server
							// confirms.
							list.removeAll(array);
							myQuanAdapter.notifyDataSetChanged();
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
					loadingDialog.dismiss();
					ShowToast("网络错误，稍后重试");
				}
			}, "http://if.quanapp.example:7090/account/delVouCher", map).NetWorkPost();
			// The dialog is shown once the request is queued and dismissed by whichever callback
			// runs.
			loadingDialog.show();
		}
	}

	AdapterView.OnItemClickListener listener_list = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past the list size belong to the footer row, so they open nothing.
			if (position >= list.size()) {
				return;
			}
			Intent intent = new Intent(getActivity(),
					VouchersdetailsActivity.class);
			intent.putExtra("voucherId", list.get(position).voucherId);
			intent.putExtra("shopName", list.get(position).shopName);
			intent.putExtra("voucherName", list.get(position).voucherName);
			intent.putExtra("shopAdd", "");
			intent.putExtra("voucherDate", list.get(position).voucherDate);

			startActivity(intent);
		}
	};

	@Override
	public void doSomethingsByStateAndType(MyQuanFragmentActivity.Type type) {
		switch (type) {
		case All:
			if (list != null && list.size() > 0) {
				for (MyQuanInfo myQuanInfo : list) {
					myQuanInfo.isSelected = 2;
				}
			}

			myQuanAdapter.notifyDataSetChanged();
			break;
		case Delete:
			// Delete and Finish set isDragged back to true and make the footer clickable again,
			// undoing what Edit sets.
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			ArrayList<MyQuanInfo> temList = new ArrayList<MyQuanInfo>();
			if (list != null && list.size() > 0) {
				for (MyQuanInfo myQuanInfo : list) {
					if (myQuanInfo.isSelected == 2) {
						temList.add(myQuanInfo);
					}
					// Every flag is cleared before the server answers, so the list leaves
					// selection mode even if the delete fails.
					myQuanInfo.isSelected = 0;
				}

			}

			myQuanAdapter.notifyDataSetChanged();
			postData(temList);
			break;
		case Edit:
			pullRefreshLayout.isDragged = false;
			footerView.setClickable(false);
			if (list != null && list.size() > 0) {
				for (MyQuanInfo myQuanInfo : list) {
					myQuanInfo.isSelected = 1;
				}

			}

			myQuanAdapter.notifyDataSetChanged();
			break;
		case Finish:
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			if (list != null && list.size() > 0) {
				for (MyQuanInfo myQuanInfo : list) {
					myQuanInfo.isSelected = 0;
				}
			}

			myQuanAdapter.notifyDataSetChanged();
			break;
		case NotAll:
			if (list != null && list.size() > 0) {
				for (MyQuanInfo myQuanInfo : list) {
					myQuanInfo.isSelected = 1;
				}

			}
			myQuanAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void GetShare(SharePop mSharePop) {
		// Only the field is replaced; the adapter keeps the SharePop it received in init.
		this.mSharePop = mSharePop;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first show, init has already sent page 1 and set isRefresh, so this branch only
		// shows the spinner and no second request is made. On later resumes with nothing pending,
		// page 1 is reloaded.
		if (isRefresh) {
			pullRefreshLayout.animateOffsetToCorrectPosition();
			pullRefreshLayout.setRefreshing(true);
		} else {
			pageNum = 1;
			requestData(pageNum, type);
			pullRefreshLayout.animateOffsetToCorrectPosition();
			pullRefreshLayout.setRefreshing(true);
		}
	}

	protected void ShowToast(String str) {
		// Does nothing once the fragment is detached. Otherwise it cancels the previous toast so
		// messages replace each other rather than queue.
		if (getActivity() == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		toast.show();
	}
}
