/*
 * Shows the user's lucky draw records as a paged list with pull-to-refresh and tap-to-load-more,
 * and lets some records be selected and removed. GetData and DeleteData post requests whose
 * replies reach the shared handler, told apart by the code 0 or 1 passed as the last argument,
 * while failures of either go to the shared error listener. The isdelete flag switches between
 * browse mode (list with mLuckyRecordAdapter) and delete mode (list_delete_all with
 * mLuckyDeleteAdapter), and refresh and paging are blocked in delete mode.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.LuckyDeleteAdapter;
import com.jaltavan.member.adapter.LuckyRecordAdapter;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.bean.LuckyRecordInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyRecordActivity extends BaseActivity {
	private TextView title;
	private ImageButton title_back, title_go;
	private TextView title_tv_go;
	private LinearLayout ll_delete;
	private CheckBox check_all;
	private Button btn_delete;
	/**
	 * 1 while in delete mode, 0 otherwise; read by the item click, refresh and load-more
	 * listeners.
	 */
	int isdelete;
	private ListView listView;
	LuckyRecordAdapter mLuckyRecordAdapter;
	LuckyDeleteAdapter mLuckyDeleteAdapter;
	private List<DrawInfo> list;
	/**
	 * Subset of list that may be selected for removal, rebuilt each time delete mode is entered.
	 */
	private List<DrawInfo> list_delete_all;// 可删除数据
	private PullRefreshLayout pulllayout;
	private FooterView2 mFooterView;
	/**
	 * Next page to request; reset to 1 on refresh and advanced by the handler after each list
	 * reply with status "0", including an empty one.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_record);
		InitView();
		// The spinner shown here is turned off by either the handler or the error listener.
		pulllayout.setRefreshing(true);
		GetData();

	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("抽奖记录");
		title_go.setImageResource(R.drawable.title_right_delete);
		title_go.setVisibility(View.VISIBLE);
		title_tv_go.setVisibility(View.GONE);
		title_tv_go.setText("完成");

		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		check_all = (CheckBox) findViewById(R.id.check_all);
		btn_delete = (Button) findViewById(R.id.btn_delete);

		listView = (ListView) findViewById(R.id.lucky_listView);
		pulllayout = (PullRefreshLayout) findViewById(R.id.pulllayout);

		mFooterView = new FooterView2(this);
		listView.addFooterView(mFooterView);
		pulllayout.setOnRefreshListener(listener_Refresh);

		mFooterView.setLoadingMore(loadingMore);

		OnScrollByRefresh scrollbyRefresh1 = new OnScrollByRefresh(mFooterView);
		scrollbyRefresh1.setList_pulllayout(pulllayout);
		listView.setOnScrollListener(scrollbyRefresh1);
		list = new ArrayList<DrawInfo>();
		list_delete_all = new ArrayList<DrawInfo>();
		mLuckyRecordAdapter = new LuckyRecordAdapter(this, list);
		listView.setAdapter(mLuckyRecordAdapter);

		title_back.setOnClickListener(click);
		title_go.setOnClickListener(click);
		title_tv_go.setOnClickListener(click);
		check_all.setOnClickListener(click);
		btn_delete.setOnClickListener(click);
		listView.setOnItemClickListener(listener);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// Only records whose takeStatus is "0", "2" or "3" are copied into list_delete_all, so
			// other records never appear in delete mode.
			case R.id.title_go:
				ll_delete.setVisibility(View.VISIBLE);
				title_tv_go.setVisibility(View.VISIBLE);
				title_go.setVisibility(View.GONE);
				list_delete_all.clear();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).takeStatus.equals("0") || list.get(i).takeStatus.equals("2") || list.get(i).takeStatus.equals("3")) {
						list_delete_all.add(list.get(i));
					}
				}
				mLuckyDeleteAdapter = new LuckyDeleteAdapter(LuckyRecordActivity.this, list_delete_all, check_all);
				listView.setAdapter(mLuckyDeleteAdapter);
				isdelete = 1;
				break;
			// Swaps back to the browse adapter; the selection held in mLuckyDeleteAdapter is left
			// as it is.
			case R.id.title_tv_go:
				ll_delete.setVisibility(View.GONE);
				title_tv_go.setVisibility(View.GONE);
				title_go.setVisibility(View.VISIBLE);
				isdelete = 0;
				listView.setAdapter(mLuckyRecordAdapter);
				break;
			// The adapter's list_delete is the selection that DeleteData sends: checking fills it
			// with all of list_delete_all, and unchecking empties it.
			case R.id.check_all:
				if (check_all.isChecked()) {
					mLuckyDeleteAdapter.list_delete.clear();
					mLuckyDeleteAdapter.list_delete.addAll(list_delete_all);
				} else {
					mLuckyDeleteAdapter.list_delete.clear();
				}
				mLuckyDeleteAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_delete:
				DeleteData();
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps do nothing in delete mode; otherwise the tapped record's cloudcuyId and
			// recordId are passed on with type 2.
			if (isdelete != 1) {
				Intent intent = new Intent(LuckyRecordActivity.this, CommunityActivityDetailActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("cloudcuyId", list.get(position).cloudcuyId);
				intent.putExtra("recordId", list.get(position).recordId);
				startActivity(intent);
			}
		}
	};
	// 下拉加载
	PullRefreshLayout.OnRefreshListener listener_Refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// In delete mode the pull is cancelled at once, so list is not reloaded while the
			// delete adapter is showing.
			if (isdelete == 1) {
				pulllayout.setRefreshing(false);
			} else {
				pageNum = 1;
				GetData();
			}
		}

	};
	// 上滑加载
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {

		@Override
		public void doSomethings() {
			// Paging is refused in delete mode, and the footer is put back to its tap-to-load
			// state.
			if (isdelete == 1) {
				mFooterView.setState(FooterView2.State.ClickLoadingMore);
			} else {
				GetData();
			}
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			pulllayout.setRefreshing(false);
			String Response = msg.obj.toString();
			switch (msg.what) {
			// Code 0 is a page of records. On page 1 the list is replaced, and later pages are
			// appended. An empty first page shows NoData and clears the list, while an empty later
			// page shows IsAll. A status other than "0" shows NoData and leaves list and pageNum
			// unchanged.
			case 0:
				Gson gson = new Gson();
				LuckyRecordInfo info = gson.fromJson(Response, LuckyRecordInfo.class);
				if (info.status.equals("0")) {
					if (info.data == null || info.data.size() == 0) {
						if (pageNum == 1) {
							mFooterView.setState(FooterView2.State.NoData);
							list.clear();
						} else {
							mFooterView.setState(FooterView2.State.IsAll);
						}
					} else {
						if (pageNum == 1) {
							list.clear();
						}
						mFooterView.setState(FooterView2.State.ClickLoadingMore);
						list.addAll(info.data);
					}
					mLuckyRecordAdapter.notifyDataSetChanged();
					pageNum++;
				} else {
					mFooterView.setState(FooterView2.State.NoData);
				}
				break;
			// Code 1 answers DeleteData, and the server's msg is shown whatever the status. On
			// status "0" the selected records are removed from both list and list_delete_all and
			// the selection is emptied, so both adapters redraw without them.
			case 1:
				JSONObject objc;
				try {
					objc = new JSONObject(Response);
					ShowToast(objc.optString("msg"));
					if (objc.optString("status").equals("0")) {
						list.removeAll(mLuckyDeleteAdapter.list_delete);
						list_delete_all.removeAll(mLuckyDeleteAdapter.list_delete);
						mLuckyDeleteAdapter.list_delete.clear();
						mLuckyDeleteAdapter.notifyDataSetChanged();
						mLuckyRecordAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Shared by both requests, so a failed delete also sets the footer to NetBad.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			pulllayout.setRefreshing(false);
			mFooterView.setState(FooterView2.State.NetBad);
			ShowToast("网络错误，请检查网络");
		}
	};

	/**
	 * Asks for page pageNum in pages of 10 for the current user, with reply code 0.
	 */
	public void GetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", pageNum + "");
		map.put("pageSize", "10");
		new VolleyNetWork(this, handler, error, "http://api.example:7090//community/draw/record", map, 0).NetWorkPost();
	}

	/**
	 * Joins the selected recordIds with commas, so ids 5, 8 and 9 give "5,8,9", and posts them
	 * with reply code 1. With nothing selected, only a toast is shown.
	 */
	public void DeleteData() {
		if (mLuckyDeleteAdapter.list_delete.size() != 0) {
			String recordId = "";
			for (int i = 0; i < mLuckyDeleteAdapter.list_delete.size(); i++) {
				if (i == 0) {
					recordId = mLuckyDeleteAdapter.list_delete.get(i).recordId;
				} else {
					recordId = recordId + "," + mLuckyDeleteAdapter.list_delete.get(i).recordId;
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
			map.put("recordId", recordId);
			// This dialog is dismissed by the handler or by the error listener.
			ShowDialog("");
			new VolleyNetWork(this, handler, error, "http://api.example:7090//community/draw/remove", map, 1).NetWorkPost();

		} else {
			ShowToast("请选择删除记录");
		}
	}
}
