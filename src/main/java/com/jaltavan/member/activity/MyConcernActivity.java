/*
 * Lists the user's followed shops in a pull-to-refresh list, ten at a time, and lets the user
 * select entries and delete them in bulk. requestData posts the page query and merges the reply
 * into list, which the adapter reads. The footer loads the next page, and a pull-down starts again
 * from page 1. onClick moves the title and bottom bars in and out of edit mode and passes a
 * MyQuanFragmentActivity.Type to sendMsg. sendMsg rewrites each entry's isSelected and hands the
 * checked entries to postData for deletion. onActivityResult drops a shop that the details screen
 * reports as no longer followed.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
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
import com.jaltavan.member.adapter.MyConcernAdapter;
import com.jaltavan.member.bean.ConcernInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class MyConcernActivity extends BaseActivity implements
		View.OnClickListener {

	protected LoadingDialog loadingDialog;
	protected PullRefreshLayout pullRefreshLayout;
	protected ListView listView;
	protected FooterView footerView;
	protected MyConcernAdapter myConcernAdapter;
	protected Gson gson = new Gson();
	// 下一次请求的页数
	protected int pageNum = 1;
	/**
	 * The adapter reads this same list instance, and every change to it is followed by
	 * notifyDataSetChanged.
	 */
	protected ArrayList<ConcernInfo> list = new ArrayList<ConcernInfo>();

	private ImageButton title_back, title_go;
	private TextView title, title_tv_go;
	private View bottomView;
    private Button deleteButton;
    private ImageButton allButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconcern);
		init();
	}

	private void init() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		title = (TextView) findViewById(R.id.tv_title);
		bottomView = findViewById(R.id.bottom);
		deleteButton=(Button)findViewById(R.id.delete);
		allButton=(ImageButton)findViewById(R.id.all);
		loadingDialog = new LoadingDialog(this);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		listView = (ListView) findViewById(R.id.listView);
		title.setText("我的关注");
		title_tv_go.setText("完成");
		title_go.setVisibility(View.VISIBLE);
		title_go.setImageResource(R.drawable.title_right_delete);
		title_back.setOnClickListener(this);
		title_go.setOnClickListener(this);
		title_tv_go.setOnClickListener(this);
		allButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		footerView = (FooterView) LayoutInflater.from(this).inflate(
				R.layout.footview, null);
		// 上拉加载更多
		footerView.setLoadingMore(new FooterView.LoadingMore() {
			@Override
			public void doSomethings() {
				// Load-more is skipped while a request is in flight, so a second tap cannot ask
				// for the same page twice.
				if (!isRefresh) {
					footerView.setState(FooterView.State.Loading);
					requestData(pageNum);
				}
			}

		});
		// 下拉刷新
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down always restarts at page 1, and the reply then clears the old entries
				// before adding the new ones.
				pageNum = 1;
				requestData(pageNum);
			}

		});
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footerView);
		myConcernAdapter = new MyConcernAdapter(this, list);
		listView.setAdapter(myConcernAdapter);
		myConcernAdapter.setMyItemClickListener(new MyConcernAdapter.MyItemClickListener() {

			@Override
			public void clickItem(int position) {
				Intent intent = new Intent(
						MyConcernActivity.this,
						MerchantsDetailsActivity.class);
				intent.putExtra("id", list.get(position).shopId);
				intent.putExtra("name", list.get(position).shopName);
				intent.putExtra("addr", list.get(position).shopAdd);
				// Sends the shop's id, name and address, and the answer comes back to
				// onActivityResult.
				startActivityForResult(intent, 1);
			}

		});

		// Requests the first page at once and turns on the refresh spinner in code, because no
		// pull gesture started it.
		requestData(1);
		pullRefreshLayout.setRefreshing(true);
	}

	private void addPageNum() {
		pageNum++;
	}

	//是否正在请求
	private boolean isRefresh = false;

	/**
	 * The parameter hides the field, so the reply checks the page that was actually requested and
	 * not the field's later value.
	 */
	private void requestData(final int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", pageNum + "");
		map.put("pageSize", "10");
		VolleyNetWork volleyNetWork = new VolleyNetWork(this,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						pullRefreshLayout.setRefreshing(false);
						isRefresh = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("status").equals("0")) {
								if (pageNum == 1) {
									list.clear();
								}
								ArrayList<ConcernInfo> temList = gson
										.fromJson(jsonObject.getJSONArray("data")
												.toString(),
												new TypeToken<ArrayList<ConcernInfo>>() {
												}.getType());
								list.addAll(temList);
								// Worked example: page 1 returns 10 items, so pageNum becomes 2
								// and the footer offers more. Page 2 then returns 4 items, so the
								// footer shows IsAll and pageNum stays 2.
								if (temList.size() < 10) {
									footerView.setState(FooterView.State.IsAll);
								} else {
									addPageNum();
									footerView.setState(FooterView.State.ClickLoadingMore);
								}
								myConcernAdapter.notifyDataSetChanged();
							} else {
								// A status other than "0" leaves the list unchanged and lets the
								// user retry from the footer.
								footerView.setState(FooterView.State.ClickLoadingMore);
								ShowToast(jsonObject
										.getString("msg"));
							}
						} catch (JSONException e) {
							// A malformed reply only prints the trace, since the spinner and
							// isRefresh were already reset above.
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pullRefreshLayout.setRefreshing(false);
						isRefresh = false;
						ShowToast("网络错误，稍后重试");
						footerView.setState(FooterView.State.NetBad);
					}

				}, "http://api.example:7090/account/concernList", map);
		volleyNetWork.NetWorkPost();
		isRefresh = true;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code. An entry is removed only for result
		// code 1 with IsConcern equal to "0" and a non-null id.
		switch (resultCode) {
		case 1:
			if (data.getStringExtra("IsConcern") != null
					&& data.getStringExtra("IsConcern").equals("0")) {
				if(data.getStringExtra("id")!=null)
				{
					for(ConcernInfo i:list)
					{
						if(i.shopId.equals(data.getStringExtra("id")))
						{
							list.remove(i);
							myConcernAdapter.notifyDataSetChanged();
							// Returning right after the removal ends the for-each at once, so it
							// never goes on over a list it has just changed. Only the first entry
							// with a matching shopId is removed.
							return;
						}
					}
					
				}
			
			}
			break;
		}
	}
	//是否全选
		private boolean isAll=false;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.all:
		        if(!isAll)
		        {
		        	isAll=true;
					allButton.setImageResource(R.drawable.myquan_ok);
					// The Type enum comes from MyQuanFragmentActivity, but this activity handles
					// it itself in sendMsg.
					sendMsg(MyQuanFragmentActivity.Type.All);
		        }
		        else
		        {
		        	isAll=false;
					allButton.setImageResource(R.drawable.myquan_not);
					sendMsg(MyQuanFragmentActivity.Type.NotAll);
		        }
				break;
			// Leaves edit mode first, and then sendMsg collects the checked entries and posts
			// them.
			case R.id.delete:
				title_go.setVisibility(View.VISIBLE);
				title_tv_go.setVisibility(View.GONE);
				bottomView.setVisibility(View.GONE);
				sendMsg(MyQuanFragmentActivity.Type.Delete);
				break;
			case R.id.title_tv_go:
				title_tv_go.setVisibility(View.GONE);
				title_go.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.GONE);
				sendMsg(MyQuanFragmentActivity.Type.Finish);
				break;
			case R.id.title_go:
				title_go.setVisibility(View.GONE);
				title_tv_go.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);
				isAll=false;
				allButton.setImageResource(R.drawable.myquan_not);
				sendMsg(MyQuanFragmentActivity.Type.Edit);
				break;
			}
		}
		
		public void sendMsg(MyQuanFragmentActivity.Type type)
		{
			// isSelected is 0 outside edit mode, 1 for an unchecked entry in edit mode and 2 for a
			// checked one. Delete collects the entries set to 2.
			switch (type) {
			// 编辑，禁止刷新并显示选择框
			case Edit:
				// Pull refresh and footer loading are blocked while editing, so a reload cannot
				// replace the entries being selected.
				pullRefreshLayout.isDragged=false;
				footerView.setClickable(false);
				if (list != null&&list.size()>0)
					for (ConcernInfo concernInfo : list) {
						concernInfo.isSelected=1;
					}
				myConcernAdapter.notifyDataSetChanged();
				break;
			case Delete:
				// 已选择删除
				{
					pullRefreshLayout.isDragged=true;
					footerView.setClickable(true);
					ArrayList<ConcernInfo> temList=new ArrayList<ConcernInfo>();
					if (list != null&&list.size()>0)
						for (ConcernInfo concernInfo : list) {
							if(concernInfo.isSelected==2){
								temList.add(concernInfo);
							}
							// Every entry is reset to 0 here, before the server answers, so a
							// failed delete leaves the entries listed but unselected.
							concernInfo.isSelected=0;
						}
					myConcernAdapter.notifyDataSetChanged();
					postData(temList);
				}
				break;
			case All:
				if (list != null&&list.size()>0)
					for (ConcernInfo concernInfo : list) {
						concernInfo.isSelected=2;
					}
				myConcernAdapter.notifyDataSetChanged();
				break;
			case Finish:
				pullRefreshLayout.isDragged=true;
				footerView.setClickable(true);
				if (list != null&&list.size()>0)
					for (ConcernInfo concernInfo : list) {
						concernInfo.isSelected=0;
					}
				myConcernAdapter.notifyDataSetChanged();
				break;
			case NotAll:
				if (list != null&&list.size()>0)
					for (ConcernInfo concernInfo : list) {
						concernInfo.isSelected=1;
					}
				myConcernAdapter.notifyDataSetChanged();
				break;
			
			}
		}
		
		protected void postData(final ArrayList<ConcernInfo> array) {
			// An empty selection sends nothing and shows no dialog.
			if(array.size()>0)
			{
				StringBuffer stringBuffer=new StringBuffer("");
				for(int i=0;i<array.size();i++)
				{
				 ConcernInfo concernInfo=array.get(i);
					// Joins the concernId values with commas and no trailing comma; for example,
					// ids 5, 8 and 13 give "5,8,13".
					if(i==array.size()-1)
						stringBuffer.append(concernInfo.concernId+"");
					else
						stringBuffer.append(concernInfo.concernId+",");	
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", MyApplication.user.userID);
				map.put("userNum", MyApplication.user.userNum);
				map.put("concernIds", stringBuffer.toString());
				VolleyNetWork volleyNetWork = new VolleyNetWork(this,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								loadingDialog.dismiss();
								System.out.println(response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject.getString("status").equals("0")) {
										ShowToast("删除成功");
										// Removes the same ConcernInfo objects that were sent, and
										// only after the server reports status "0".
										list.removeAll(array);
										myConcernAdapter.notifyDataSetChanged();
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

						}, "http://api.example:7090/account/deleteConcerns", map);
				volleyNetWork.NetWorkPost();
				// The dialog is dismissed in both the success and error callbacks.
				loadingDialog.show();
					
			}
			
		}
		
}
