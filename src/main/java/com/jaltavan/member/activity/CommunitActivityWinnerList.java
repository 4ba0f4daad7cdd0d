/*
 * Shows the paged winner list for the activity whose cloudcuyId arrives in the launching Intent,
 * together with the winner count passed alongside it. Each requestWinners call POSTs one 10-item
 * page, and its callback appends the page to winners, or replaces the list when pageNum is 1, and
 * then notifies the adapter. Pull-to-refresh resets to page 1, and the footer asks for the next
 * page. isLoading allows one request at a time, and requestSeq makes callbacks from superseded
 * requests return without touching any state.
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
import com.jaltavan.member.adapter.CommunityActivityWinnerListAdapter;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitActivityWinnerList extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private PullRefreshLayout pullRefreshLayout;
	private FooterView footerView;
	private CommunityActivityWinnerListAdapter communityActivityWinnerListAdapter;
	private Gson gson=new Gson();
	private ArrayList<DrawInfo> winners=new ArrayList<>();
	/**
	 * The page the next request asks for. It starts at 1 and advances only after a full page
	 * arrives, so a failed or short page is asked for again with the same number.
	 */
	private int pageNum=1;
	private String cloudcuyId;
	/**
	 * Set once a request is issued and cleared by either callback, so load-more never runs two
	 * requests at once. A refresh supersedes the request in flight.
	 */
	private boolean isLoading;
	/**
	 * Incremented for each request issued; each callback compares it with the value it captured,
	 * so only the newest request's response or error is applied.
	 */
	private int requestSeq;
	private TextView winCountTextView;
	private String winCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitactivitywinnerlist);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("中奖名单");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		
		cloudcuyId=getIntent().getStringExtra("cloudcuyId");
		winCount=getIntent().getStringExtra("winCount");
		
		init();
	}

	private void init() {
		winCountTextView=(TextView)findViewById(R.id.wincount);
		winCountTextView.setText("("+winCount+"人)");
		
		listView = (ListView) findViewById(R.id.listview);
		pullRefreshLayout=(PullRefreshLayout)findViewById(R.id.pullrefresh);
		footerView=(FooterView)LayoutInflater.from(this).inflate(R.layout.footview, null);
		
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A request already in flight is superseded, and its response is ignored.
				pageNum=1;
				isLoading=false;
				requestWinners();
			}
		});
		footerView.setLoadingMore(new FooterView.LoadingMore() {
			@Override
			public void doSomethings() {
				// pageNum stays 1 until a full first page has arrived, so load-more does nothing
				// before that, and while a refresh is pending.
				if(pageNum!=1){
					requestWinners();
					// The footer switches to Loading even when requestWinners skipped the call
					// because isLoading was already set.
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.addFooterView(footerView);
		
		communityActivityWinnerListAdapter=new CommunityActivityWinnerListAdapter(this,winners);
		listView.setAdapter(communityActivityWinnerListAdapter);
		requestWinners();
		// Shows the spinner for the first load; either callback of that request hides it again.
		pullRefreshLayout.setRefreshing(true);
	}

	private void requestWinners() {
		if(!isLoading){
			// Capturing the new sequence number here lets a later refresh invalidate this request
			// by incrementing requestSeq.
			final int seq=++requestSeq;
			Map<String, String> map = new HashMap<String, String>();
	        map.put("userId", MyApplication.user.userID);
	        map.put("userNum", MyApplication.user.userNum);
			map.put("pageNum", String.valueOf(pageNum));
			map.put("pageSize", "10");
			map.put("cloudcuyId", cloudcuyId);
			
			new VolleyNetWork(CommunitActivityWinnerList.this,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if(seq!=requestSeq) return;
					System.out.println(response);
					pullRefreshLayout.setRefreshing(false);
					isLoading=false;
					try {
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.getString("status").equals("0")){
							// Page 1 replaces the list, so a refresh drops rows from earlier pages
							// instead of duplicating them.
							if(pageNum==1){
								winners.clear();
							}
							ArrayList<DrawInfo> temList=gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken< ArrayList<DrawInfo>>(){}.getType());
							winners.addAll(temList);
							// a short page means there is nothing more to load
							if(temList.size()<10){
								footerView.setState(FooterView.State.IsAll);
							}else{
								// For example, 10 rows on page 1 move pageNum to 2, while 7 rows
								// leave it at 1 and mark the footer IsAll.
								pageNum++;
								footerView.setState(FooterView.State.ClickLoadingMore);
							}
							communityActivityWinnerListAdapter.notifyDataSetChanged();
						}else{
							// On a non-"0" status the footer is set back to clickable, and pageNum
							// is unchanged, so a tap retries the same page.
							footerView.setState(FooterView.State.ClickLoadingMore);
							ShowToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(seq!=requestSeq) return;
					pullRefreshLayout.setRefreshing(false);
					ShowToast("网络错误，稍后重试");
					footerView.setState(FooterView.State.NetBad);
					isLoading=false;
				}
			}, "http://api.example:7090//community/cloudcuy/winerList", map).NetWorkPost();
			// Set only after NetWorkPost returns, so this guard relies on the callbacks arriving
			// after this line.
			isLoading=true;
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
