/*
 * Shows the user's coupons in a pull-to-refresh list that loads ten at a time, and lets the user
 * mark coupons and delete them on the server. init wires the views and requests the first page.
 * requestData replaces the list on page 1 and appends on later pages, while the footer shows
 * whether more pages exist. The title edit button, the finish text and the bottom bar with
 * select-all and delete switch an edit mode. Each of those clicks goes through sendMsg, which
 * rewrites every item's isSelected flag and refreshes the shared adapter. Delete gathers the
 * selected items for postData, which removes them from list only after the server confirms.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.jaltavan.member.adapter.MyCouponAdapter;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	protected PullRefreshLayout pullRefreshLayout;
	protected ListView listView;
	protected LoadingDialog loadingDialog;
	protected FooterView footerView;
	protected Gson gson = new Gson();
	/**
	 * Next page to request when the footer loads more; reset to 1 on pull-to-refresh and advanced
	 * only after a full page arrives.
	 */
	protected int pageNum = 1 ;
	protected MyCouponAdapter myCouponAdapter;
	/**
	 * Backing list shared with myCouponAdapter by reference, so every change here must be followed
	 * by notifyDataSetChanged.
	 */
	protected ArrayList<PrivilegeInfo> list = new ArrayList<PrivilegeInfo>();
	private ImageButton backButton,editButton;
	private TextView title,finishView;
	private View bottomView;
	private Button deleteButton;
	private ImageButton allButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		init();
	}

	private void init() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		editButton = (ImageButton) findViewById(R.id.title_go);
		finishView = (TextView) findViewById(R.id.title_tv_go);
		title = (TextView) findViewById(R.id.tv_title);
		bottomView = findViewById(R.id.bottom);
		deleteButton = (Button) findViewById(R.id.delete);
		allButton = (ImageButton) findViewById(R.id.all);
		loadingDialog = new LoadingDialog(this);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		listView = (ListView) findViewById(R.id.listView);
		title.setText("我的优惠券");
		finishView.setText("完成");
		editButton.setVisibility(View.VISIBLE);
		editButton.setImageResource(R.drawable.title_right_delete);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		finishView.setOnClickListener(this);
		allButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The footer is inflated with no parent and attached below the list so it can show loading
		// state and trigger the next page.
		footerView = (FooterView) LayoutInflater.from(this).inflate(
				R.layout.footview, null);
		footerView.setLoadingMore(new FooterView.LoadingMore() {

			@Override
			public void doSomethings() {
				// Skips the footer request while another request is in flight, so a second tap
				// cannot fetch the same page twice and append duplicates.
				if (!isRefresh) {
					footerView.setState(FooterView.State.Loading);
					requestData(pageNum);
				}
			}
		});
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over at page 1, which makes the response handler clear the list
				// instead of appending.
				pageNum = 1 ;
				requestData(pageNum);
			}
		});
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView);
		myCouponAdapter = new MyCouponAdapter(this, list);
		listView.setAdapter(myCouponAdapter);
		// The first load asks for page 1 directly and turns on the refresh spinner by hand, since
		// no pull gesture started it.
		requestData(1);
		pullRefreshLayout.setRefreshing(true);
	}

	private void addPageNum() {
		pageNum ++ ;
	}
	
	/**
	 * True from the moment a page request is sent until its success or error callback runs; only
	 * the footer load-more checks it.
	 */
	private boolean isRefresh = false ;
	/**
	 * The parameter shadows the pageNum field. The callbacks use this captured value to choose
	 * between clearing and appending, while addPageNum advances the field.
	 */
	private void requestData(final int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", pageNum + "");
		map.put("pageSize", "10");
		new VolleyNetWork(this, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				pullRefreshLayout.setRefreshing(false);
				isRefresh = false ;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A status of "0" means success; any other status leaves the list untouched,
					// shows the server's msg and sets the footer back to click-to-load for another
					// try.
					if (jsonObject.getString("status").equals("0")) {
						if (pageNum == 1) {
							list.clear();
						}
						@SuppressWarnings("serial")
						ArrayList<PrivilegeInfo> temList = gson.fromJson(
								jsonObject.getJSONArray("data").toString(),
								new TypeToken<ArrayList<PrivilegeInfo>>() {
								}.getType());
						list.addAll(temList);
						// Fewer than the requested 10 items means the last page. For example, 7
						// items on page 2 set the footer to IsAll and leave pageNum at 2, while
						// exactly 10 items advance pageNum to 3 for the next load.
						if (temList.size() < 10) {
							footerView.setState(FooterView.State.IsAll);
						} else {
							addPageNum() ;
							footerView.setState(FooterView.State.ClickLoadingMore);
						}
						myCouponAdapter.notifyDataSetChanged();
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
				isRefresh = false ;
				ShowToast("网络错误，稍后重试");
				// A failed request leaves pageNum unchanged, so the next footer load asks for the
				// same page again.
				footerView.setState(FooterView.State.NetBad);
			}
		}, "http://api.member.example:7090/account/discountVoucherList", map).NetWorkPost();
		// Set after the request is queued; both callbacks clear it again.
		isRefresh = true ;
	}
	/**
	 * Tracks the select-all toggle so each tap on the all button flips between selecting and
	 * clearing every item; entering edit mode resets it to false.
	 */
	private boolean isAll = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.all:
			if (!isAll) {
				isAll = true;
				allButton.setImageResource(R.drawable.myquan_ok);
				sendMsg(MyQuanFragmentActivity.Type.All);
			} else {
				isAll = false;
				allButton.setImageResource(R.drawable.myquan_not);
				sendMsg(MyQuanFragmentActivity.Type.NotAll);
			}
			break;
		// Delete leaves edit mode in the title bar and bottom bar, then lets sendMsg gather and
		// post the selected coupons.
		case R.id.delete:
			editButton.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			sendMsg(MyQuanFragmentActivity.Type.Delete);
			break;
		case R.id.title_tv_go:

			finishView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
			sendMsg(MyQuanFragmentActivity.Type.Finish);
			break;
		case R.id.title_go:
			editButton.setVisibility(View.GONE);
			finishView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			isAll = false ;
			allButton.setImageResource(R.drawable.myquan_not);
			sendMsg(MyQuanFragmentActivity.Type.Edit);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Applies an edit-mode action to every item's isSelected flag, which this class sets to 0
	 * outside edit mode, 1 when shown but unselected, and 2 when selected; the adapter is
	 * refreshed after each change.
	 */
	public void sendMsg(MyQuanFragmentActivity.Type type)
	{
		switch (type) {
		case Edit:
			// Edit clears isDragged and makes the footer unclickable; Delete and Finish set both
			// back.
			pullRefreshLayout.isDragged = false;
			footerView.setClickable(false);
			if(list != null && list.size()>0){
				for(PrivilegeInfo info : list){
					info.isSelected = 1 ;
				}
			}
			myCouponAdapter.notifyDataSetChanged();
			break;
		case Delete:
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			// Selected items are gathered in the same pass that resets their flags to 0, before
			// the reset, so the choice is not lost.
			ArrayList<PrivilegeInfo> temList = new ArrayList<PrivilegeInfo>();
			if(list != null && list.size()>0){
				for(PrivilegeInfo info : list){
					if (info.isSelected == 2) {
						temList.add(info) ;
					}
					info.isSelected = 0 ;
				}
			}
			myCouponAdapter.notifyDataSetChanged();
			// An empty selection makes postData do nothing, so no request is sent.
			postData(temList);
			break;
		case All:
			if(list != null && list.size()>0){
				for(PrivilegeInfo info : list){
					info.isSelected = 2 ;
				}
			}
			myCouponAdapter.notifyDataSetChanged();
			break;
		case Finish:
			pullRefreshLayout.isDragged = true;
			footerView.setClickable(true);
			if(list != null && list.size()>0){
				for(PrivilegeInfo info : list){
					info.isSelected = 0 ;
				}
			}
			myCouponAdapter.notifyDataSetChanged();
			break;
		case NotAll:
			if(list != null && list.size()>0){
				for(PrivilegeInfo info : list){
					info.isSelected = 1 ;
				}
			}
			myCouponAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the ids of the given coupons as one comma-separated string; for example, ids 5, 8 and
	 * 12 become "5,8,12". The loading dialog is shown after the request is queued, and either
	 * callback dismisses it.
	 */
	protected void postData(final ArrayList<PrivilegeInfo> array){
		if (array.size() > 0) {
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < array.size(); i++) {
				PrivilegeInfo info = array.get(i);
				if (i == array.size()-1) {
					stringBuffer.append(info.userDiscountVoucherId+"");
				}else{
					stringBuffer.append(info.userDiscountVoucherId+"" + ",");
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
			map.put("userDiscountVoucherIds", stringBuffer.toString());
			new VolleyNetWork(this, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					loadingDialog.dismiss();
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							ShowToast("删除成功");
							// Items are removed only after the server confirms; removeAll matches
							// with equals against the objects gathered in sendMsg, which are the
							// same objects held in list.
							list.removeAll(array);
							myCouponAdapter.notifyDataSetChanged();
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
			}, "http://api.member.example:7090/account/deleteDiscountVoucher", map)
					.NetWorkPost();
			loadingDialog.show();
		}
	}
}
