/*
 * Lists community activities page by page, with pull-to-refresh, a footer that loads the next
 * page, and a banner image above the list. requestActivities posts the location, the user identity
 * when known and a page number, then appends the parsed items to the list it shares with the
 * adapter. The isLoading flag allows one page request at a time, and requestSeq lets only the
 * newest request touch the UI. pageNum advances only after a full page, so it also tells the
 * footer whether more pages may exist. Tapping a row opens that merchant's detail screen.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.CommunityActivityAdapter;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.PageUrl;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivitysActivity extends BaseActivity implements View.OnClickListener {
	private ImageView barImageView;
	private CommunityActivityAdapter communityActivityAdapter;
	private ListView listView;
	private PullRefreshLayout pullRefreshLayout;
	private FooterView footerView;

	/**
	 * Backing list shared with the adapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MerchantsInfo> list = new ArrayList<MerchantsInfo>();
	/**
	 * True while a page request is in flight; requestActivities sends nothing while it is set.
	 */
	private boolean isLoading;
	/**
	 * Next page to request, starting at 1; a page-1 response replaces the list and later pages
	 * append to it.
	 */
	private int pageNum = 1;
	/**
	 * Incremented for every page request sent; a callback whose captured number no longer matches
	 * is stale and is dropped without touching the UI.
	 */
	private int requestSeq;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityactivitys);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("社区活动");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		TextView drawOrder = (TextView) findViewById(R.id.title_tv_go);
		drawOrder.setText("抽奖记录");
		drawOrder.setVisibility(View.VISIBLE);
		drawOrder.setOnClickListener(this);
		init();
	}

	private void init() {
		barImageView = (ImageView) findViewById(R.id.imgbar);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				MyApplication.screenwidth * 233 / 720);
		barImageView.setLayoutParams(layoutParams);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullrefresh);
		listView = (ListView) findViewById(R.id.listview);
		footerView = (FooterView) LayoutInflater.from(this).inflate(R.layout.footview, null);

		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh clears isLoading so it can start a new first-page request even while
				// another is pending; the new sequence number makes the older response be ignored.
				pageNum = 1;
				isLoading = false;
				requestActivities();
				requestBarImage();
			}
		});

		// footView
		footerView.setLoadingMore(new FooterView.LoadingMore() {

			@Override
			public void doSomethings() {
				// While pageNum is still 1, no full page has arrived yet, so the footer trigger is
				// ignored; after a full first page pageNum is 2 and the next page is fetched.
				if (pageNum != 1) {
					requestActivities();
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.addFooterView(footerView);

		communityActivityAdapter = new CommunityActivityAdapter(list, this);
		listView.setAdapter(communityActivityAdapter);
		communityActivityAdapter.setMyItemClickListener(new CommunityActivityAdapter.MyItemClickListener() {

			@Override
			public void clickItem(int position) {
				Intent intent = new Intent(CommunityActivitysActivity.this, MerchantsDetailsActivity.class);
				intent.putExtra("id", list.get(position).getShopId());
				intent.putExtra("name", list.get(position).getShopName());
				intent.putExtra("addr", list.get(position).getShopAdd());
				startActivity(intent);
			}
		});
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// The first page and the banner load at startup, with the refresh indicator turned on
		// until the page response arrives.
		requestActivities();
		pullRefreshLayout.setRefreshing(true);
		requestBarImage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reopening the screen restarts from page 1. isLoading is not reset here, so while a
		// request is still pending this call sends nothing and only the indicator is shown.
		pageNum = 1;
		requestActivities();
		pullRefreshLayout.setRefreshing(true);
	}

	// 社区活动列表
	private void requestActivities() {
		if (!isLoading) {
			final int seq = ++requestSeq;
			Map<String, String> map = new HashMap<String, String>();
			// A location of exactly 0,0 is treated as unknown and sent as empty strings.
			if (MyApplication.longitude == 0 && MyApplication.latitude == 0) {
				map.put("longitude", "");
				map.put("latitude", "");
			} else {
				map.put("longitude", MyApplication.longitude + "");
				map.put("latitude", MyApplication.latitude + "");
			}
			// The user fields are sent only when a user id is present.
			if (MyApplication.user.userID != null) {
				map.put("userId", MyApplication.user.userID);
				map.put("userNum", MyApplication.user.userNum);
			}
			map.put("pageNum", pageNum + "");
			map.put("pageSize", "10");
			new VolleyNetWork(this, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					// A stale response returns early and leaves the indicator and isLoading to the
					// newest request.
					if (seq != requestSeq) {
						return;
					}
					pullRefreshLayout.setRefreshing(false);
					isLoading = false;
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							// A page-1 response replaces the list, so a refresh or a new intent
							// discards the pages loaded before.
							if (pageNum == 1) {
								list.clear();
							}
							ArrayList<MerchantsInfo> temList = gson.fromJson(jsonObject.getJSONArray("data")
									.toString(), new TypeToken<ArrayList<MerchantsInfo>>() {
							}.getType());
							list.addAll(temList);
							// A short page ends paging. For example, 10 items move pageNum from 1
							// to 2 and keep the footer clickable, while 4 items on page 2 mark
							// everything loaded and leave pageNum at 2.
							if (temList.size() < 10) {
								footerView.setState(FooterView.State.IsAll);
							} else {
								pageNum++;
								footerView.setState(FooterView.State.ClickLoadingMore);
							}
							communityActivityAdapter.notifyDataSetChanged();
						} else {
							// A non-zero status leaves the list and pageNum unchanged and lets the
							// user retry from the footer.
							footerView.setState(FooterView.State.ClickLoadingMore);
							ShowToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// JSON that fails to parse is only logged; the indicator and isLoading
						// were already reset above, so paging can continue.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (seq != requestSeq) {
						return;
					}
					pullRefreshLayout.setRefreshing(false);
					ShowToast("网络错误，稍后重试");
					footerView.setState(FooterView.State.NetBad);
					isLoading = false;
				}
			}, "http://if.member-app.example:7090//community/cloudcuy/list", map).NetWorkPost();
			// Set after the post is queued; both callbacks clear it.
			isLoading = true;
		}
	}

	/**
	 * Fetches the list of page images and loads the image of the entry whose pageCode equals the
	 * fixed code into the banner, with home_lucky as placeholder and error image. A failed request
	 * leaves the banner unchanged.
	 */
	private void requestBarImage() {
		Map<String, String> map = new HashMap<String, String>();
		new VolleyNetWork(this, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject data = new JSONObject(response);
					if (data.optInt("status") == 0) {
						JSONArray array = data.optJSONArray("data");
						Gson gson = new Gson();
						ArrayList<PageUrl> listPageUrls = gson.fromJson(array.toString(), new TypeToken<ArrayList<PageUrl>>() {
						}.getType());
						for (int i = 0; i < listPageUrls.size(); i++) {
							PageUrl pageUrl = listPageUrls.get(i);
							if (pageUrl.pageCode.equals("BA-02")) {
								MyApplication.imageLoader.get(pageUrl.pageImg, ImageLoader.getImageListener(barImageView,
										R.drawable.home_lucky, R.drawable.home_lucky));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, "http://if.member-app.example:7090//pageUrl", map).NetWorkPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_tv_go:
			// The title-bar text opens the draw records screen.
			Intent intent = new Intent(this, LuckyRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
