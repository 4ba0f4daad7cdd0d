/*
 * Shows a paged list of comments on a member or an activity, chosen by the objectId and objectType
 * extras. requestComments posts for one page of ten; pull-to-refresh restarts from page 1 and the
 * footer loads the next page. isLoading keeps a second request from starting while one is pending,
 * and requestSeq lets only the newest request's callbacks touch the list. A reply for page 1
 * replaces the list, later pages append, and a short page marks the list complete.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.CommunityActivityCommentListAdapter;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//社群互动中会员评价界面
public class CommunitActivityCommentList extends BaseActivity implements View.OnClickListener {

	private TextView commentCountTextView;
	private TextView commentCountTitleTextView;
	// 活动id和会员id
	private String objectId;
	private String objectType;

	private ArrayList<CloudCuyDetail.Comment> comments = new ArrayList<CloudCuyDetail.Comment>();
	private ListView listView;

	private CommunityActivityCommentListAdapter communityActivityCommentListAdapter;
	private Gson gson = new Gson();
	private PullRefreshLayout pullRefreshLayout;

	private FooterView footerView;
	/**
	 * Next page to request; it moves on only after a full page of 10 arrives.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitactivitycommentlist);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("活动评价");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);

		objectId = getIntent().getStringExtra("objectId");
		objectType = getIntent().getStringExtra("objectType");

		init();
		
		// objectType must be a numeric string, as a missing or non-numeric extra throws here;
		// types other than 1 and 3 keep the title set above.
		switch (Integer.parseInt(objectType)) {
		case 1:
			commentCountTitleTextView.setText("会员评价");
			title.setText("会员评价");
			break;

		case 3:
			commentCountTitleTextView.setText("活动评价");
			
			title.setText("活动评价");
			break;

		default:
			break;
		}
	}

	private boolean isLoading;// 防止用户多次点击加载...画面
	/**
	 * Each request takes the next value, and a callback whose value is no longer the latest
	 * returns at once, so a superseded reply cannot clear or extend the list.
	 */
	private int requestSeq;

	private void init() {
		commentCountTitleTextView = (TextView) findViewById(R.id.commentcounttitle);
		commentCountTextView = (TextView) findViewById(R.id.commentcount);
		listView = (ListView) findViewById(R.id.listview);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullrefresh);

		footerView = (FooterView) LayoutInflater.from(this).inflate(
				R.layout.footview, null);

		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A request already in flight is superseded, and its response is ignored.
				pageNum = 1;
				isLoading = false;
				requestComments();
			}
		});

		footerView.setLoadingMore(new FooterView.LoadingMore() {
			@Override
			public void doSomethings() {
				if (pageNum != 1) {// 防止下拉刷新时重复加载更多
					requestComments();
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.addFooterView(footerView);
		communityActivityCommentListAdapter = new CommunityActivityCommentListAdapter(
				this, comments);
		listView.setAdapter(communityActivityCommentListAdapter);

		requestComments();
		// Shows the spinner for the first load; whichever callback handles it turns the spinner
		// off.
		pullRefreshLayout.setRefreshing(true);
	}

	private void requestComments() {
		// While a request is pending, footer taps are ignored; onRefresh clears the flag first so
		// a refresh still goes through.
		if (!isLoading) {
			final int seq = ++requestSeq;
			Map<String, String> map = new HashMap<String, String>();
			// The user fields are sent only when a user id is set.
			if (MyApplication.user.userID != null) {
				map.put("userId", MyApplication.user.userID);
				map.put("userNum", MyApplication.user.userNum);
			}
			map.put("pageNum", String.valueOf(pageNum));
			map.put("pageSize", "10");
			map.put("objectId", objectId);
			map.put("objectType", objectType);// 1为会员评价，objectId为memberId，3为活动评价，objectId为actId
			VolleyNetWork netWork = new VolleyNetWork(this,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (seq != requestSeq) return;
							System.out.println(response);
							pullRefreshLayout.setRefreshing(false);
							isLoading = false;
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("status").equals("0")) {
									// Page 1 replaces the list, so a refresh drops pages loaded
									// earlier.
									if (pageNum == 1) {
										comments.clear();
									}

									commentCountTextView.setText("("
											+ jsonObject.getJSONObject("data")
													.getString("commentCount")
											+ ")");

									ArrayList<CloudCuyDetail.Comment> temList = gson
											.fromJson(
													jsonObject
															.getJSONObject(
																	"data")
															.getJSONArray(
																	"comment")
															.toString(),
													new TypeToken<ArrayList<CloudCuyDetail.Comment>>() {
													}.getType());

									comments.addAll(temList);
									// A page shorter than 10 ends the list: 25 comments arrive as
									// 10, 10 and 5, leaving pageNum at 3 and the footer at IsAll.
									if (temList.size() < 10) {
										footerView.setState(FooterView.State.IsAll);
									} else {
										pageNum++;
										footerView
												.setState(FooterView.State.ClickLoadingMore);
									}

									communityActivityCommentListAdapter
											.notifyDataSetChanged();

								} else {
									// pageNum is left as it was, so a footer tap asks for the same
									// page again.
									footerView.setState(FooterView.State.ClickLoadingMore);
									ShowToast(jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								// A malformed reply or a missing key lands here and is handled
								// like a network failure.
								pullRefreshLayout.setRefreshing(false);

								ShowToast("网络错误，稍后重试");
								footerView.setState(FooterView.State.NetBad);
								isLoading = false;
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (seq != requestSeq) return;
							pullRefreshLayout.setRefreshing(false);
							ShowToast("网络错误，稍后重试");
							footerView.setState(FooterView.State.NetBad);
							isLoading = false;
						}
					},
					"http://api.example:7090//user/comment/commentList",
					map);
			netWork.NetWorkPost();
			// Set after posting; each callback path of this request clears it again.
			isLoading = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

}
