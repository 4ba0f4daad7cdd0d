/*
 * Shows the user's messages in a pull-to-refresh list, loading them ten at a time from a paged
 * POST endpoint, and offers a delete-all action. init wires the refresh gesture and the footer's
 * load-more callback to requestData, whose success handler fills the shared msgList, advances
 * pageNum and sets the footer state. pageNum is shared state: refresh and deletion reset it to 1,
 * and only a full page advances it, so the footer fetches further pages only after that has
 * happened. The delete button opens a confirmation dialog, built once and reused, whose confirm
 * button posts the delete request and then reloads page one.
 */
package com.jaltavan.member.activity;

import android.app.Dialog;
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
import com.jaltavan.member.adapter.MyMsgAdapter;
import com.jaltavan.member.bean.MessageInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 *
 */
public class MyMsgActivity extends BaseActivity implements View.OnClickListener {

	private PullRefreshLayout pullRefreshLayout;
	private ListView listView;
	private MyMsgAdapter msgAdapter;
	private FooterView footerView;
	/**
	 * Backing list handed to the adapter; it is only changed in place (cleared or appended) and
	 * then notifyDataSetChanged is called, so the adapter must keep this same instance.
	 */
	private ArrayList<MessageInfo> msgList = new ArrayList<MessageInfo>();
	/**
	 * Page the footer's load-more will request next; 1 means no full page has arrived since the
	 * last reset.
	 */
	private int pageNum = 1;
	private Gson gson = new Gson();
	private Dialog mDialog;
	private ImageButton deleteImageButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymsg);
		init();
		((TextView)findViewById(R.id.tv_title)).setText("我的消息");
		ImageButton backImageButton = (ImageButton) findViewById(R.id.title_back);
		backImageButton.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		deleteImageButton = (ImageButton) findViewById(R.id.title_go);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		listView = (ListView) findViewById(R.id.listView);
		deleteImageButton.setVisibility(View.VISIBLE);
		deleteImageButton.setImageResource(R.drawable.title_right_delete);
		deleteImageButton.setOnClickListener(this);

		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts paging; because the requested page is 1, the success handler
				// replaces the list instead of appending.
				pageNum = 1;
				requestData(pageNum);
			}
		});
		
		msgAdapter = new MyMsgAdapter(msgList,this);
		footerView = (FooterView) LayoutInflater.from(this).inflate(R.layout.footview, null);		
		footerView.setLoadingMore(new FooterView.LoadingMore() {
			
			@Override
			public void doSomethings() {
				// After a reset pageNum stays 1 until a full page of 10 arrives, so in that window
				// a footer tap does nothing and loading is driven by refresh or init.
				if (pageNum != 1) {
					requestData(pageNum);
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.setFooterDividersEnabled(false);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		listView.setAdapter(msgAdapter);
		
		// Initial load of page 1; setRefreshing(true) shows the spinner until either response
		// callback turns it off.
		requestData(1);
		pullRefreshLayout.setRefreshing(true);
	}

	/**
	 * 页面加1
	 */
	private void addPageNum() {
		pageNum++;
	}
	/**
	 * 请求数据
	 * @param pageNum
	 */
	private void requestData(final int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", pageNum + "");
		// Page size 10 must match the size check in onResponse, which treats fewer than 10 items
		// as the last page.
		map.put("pageSize", 10 + "");
		new VolleyNetWork(MyMsgActivity.this,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0);
						pullRefreshLayout.setRefreshing(false);
						try {
							JSONObject object = new JSONObject(arg0);
							if (object.getString("status").equals("0")) {
								// A page-1 response replaces the list, so refreshes and
								// post-delete reloads don't duplicate items.
								if (pageNum == 1) {
									msgList.clear();
								}
								ArrayList<MessageInfo> temList = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<ArrayList<MessageInfo>>(){}.getType());
								msgList.addAll(temList);
								// Example: page 1 returns 10 items, so pageNum becomes 2 and the
								// footer offers more; page 2 returns 4, so the footer shows IsAll
								// and pageNum stays 2.
								if (temList.size() < 10) {
									footerView.setState(FooterView.State.IsAll);
								}else {
									addPageNum();
									footerView.setState(FooterView.State.ClickLoadingMore);
								}
								msgAdapter.notifyDataSetChanged();
							} else {
								// A status other than "0" leaves the list untouched and the footer
								// clickable again, so the user can retry; the server's msg is
								// shown.
								footerView.setState(FooterView.State.ClickLoadingMore);
								ShowToast(object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						pullRefreshLayout.setRefreshing(false);
						ShowToast("网络错误，稍后重试");
						// On a network error the list is kept as it was and the footer shows the
						// NetBad state.
						footerView.setState(FooterView.State.NetBad);

					}
				}, "http://api.example:7090/account/message", map).NetWorkPost();

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_go:
			// The dialog and its button listeners are created on the first tap only; later taps
			// reuse the same instance.
			if (mDialog == null) {
				mDialog = new Dialog(MyMsgActivity.this,R.style.dialog);
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_deletemsg,null);
				mDialog.setContentView(view);
				mDialog.setCanceledOnTouchOutside(false);
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", MyApplication.user.userID);
						map.put("userNum", MyApplication.user.userNum);
						new VolleyNetWork(MyMsgActivity.this,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String arg0) {
										dialog.dismiss();
										System.out.println(arg0);
										try {
											JSONObject jsonObject = new JSONObject(arg0);
											// On success the list is emptied at once, then the
											// assignment inside the call resets pageNum to 1 and
											// page one is requested again.
											if (jsonObject.getString("status").equals("0")) {
												ShowToast("删除成功");
												msgList.clear();
												msgAdapter.notifyDataSetChanged();
												requestData(pageNum = 1);
												pullRefreshLayout.setRefreshing(true);
											}else {
												ShowToast(jsonObject.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										dialog.dismiss();
										ShowToast("网络错误，稍后重试");
									}
								}, "http://api.example:7090/account/delMessage", map).NetWorkPost();
						mDialog.dismiss();
						dialog.show();
					}
				});
			}
			mDialog.show();
			break;

		default:
			break;
		}
	}

}
