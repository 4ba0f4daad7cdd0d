/*
 * Paged list of the user's consumption orders, ten rows per page. Pull-to-refresh reloads page 1
 * and the footer loads the next page. pageNum holds the next page to fetch and grows only when a
 * full page arrives. The footer state shows whether more rows exist, all are shown, or the network
 * failed. A reply for page 1 replaces the list; later pages append to it.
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
import com.jaltavan.member.adapter.MyBillAdapter;
import com.jaltavan.member.bean.BillInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillActivity extends BaseActivity implements View.OnClickListener
{
	private PullRefreshLayout pullRefreshLayout;
	private ListView listView;
	private FooterView footerView;
	private ArrayList<BillInfo> list = new ArrayList<BillInfo>();
	private MyBillAdapter billAdapter;
	private View view;
	/**
	 * Next page to request. It stays 1 until a full first page arrives.
	 */
	private int pageNum = 1;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_mybill, null);
		setContentView(view);
		TextView textTitle = (TextView) findViewById(R.id.tv_title);
		textTitle.setText("消费订单");
		ImageButton titleLeft = (ImageButton) findViewById(R.id.title_back);
		titleLeft.setOnClickListener(this);
		init();
	}

	private void init()
	{

		listView = (ListView) findViewById(R.id.listView);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		footerView = (FooterView) LayoutInflater.from(this).inflate(R.layout.footview, null);
		billAdapter = new MyBillAdapter(list, this,view);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Resets paging so the reply clears the old rows before adding new ones.
				pageNum = 1;
				requestData(pageNum);
			}
		});
		footerView.setLoadingMore(new FooterView.LoadingMore()
		{
			@Override
			public void doSomethings()
			{
				// Footer loads are ignored while pageNum is 1, so only a refresh can fetch the
				// first page.
				if (pageNum != 1){
					requestData(pageNum);
					footerView.setState(FooterView.State.Loading);
				}
			}
		});
		listView.addFooterView(footerView);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(billAdapter);
		requestData(1);
		// Shows the spinner for the first load; the reply or the error callback stops it.
		pullRefreshLayout.setRefreshing(true);
	}

	protected void addPageNum()
	{
		pageNum++;
	}

	/**
	 * The parameter shadows the field, so the reply handler sees the page it asked for even if the
	 * field changes meanwhile.
	 */
	private void requestData(final int pageNum)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Dereferences MyApplication.user, so a user must be set before this screen opens.
		params.put("userId", MyApplication.user.userID);
		params.put("userNum", MyApplication.user.userNum);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", "10");
		VolleyNetWork mVolleyNetWork = new VolleyNetWork(MyBillActivity.this, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				System.out.println(response);
				pullRefreshLayout.setRefreshing(false);
				try
				{
					JSONObject json = new JSONObject(response);
					if (json.getString("status").equals("0"))
					{
						if (pageNum == 1){
							list.clear();
						}
						ArrayList<BillInfo> temList = gson.fromJson(
								json.getJSONArray("data").toString(),
								new TypeToken<ArrayList<BillInfo>>(){}.getType());
						
						list.addAll(temList);
						// Example: 10 rows on page 2 move pageNum to 3 and offer more. 7 rows mark
						// the list complete and leave pageNum at 2.
						if (temList.size() < 10) {
							footerView.setState(FooterView.State.IsAll);
						}else{
							addPageNum();
							footerView.setState(FooterView.State.ClickLoadingMore);
						}
						billAdapter.notifyDataSetChanged();
					} else {
						// A non-zero status leaves pageNum as it was so the user can retry from
						// the footer, and the server's msg is shown.
						footerView.setState(FooterView.State.ClickLoadingMore);
						ShowToast(json.getString("msg"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				pullRefreshLayout.setRefreshing(false);
				ShowToast("网络错误，稍后重试");
				// Switches the footer to its network-failure state.
				footerView.setState(FooterView.State.NetBad);
			}
		}, "http://if.shop.example:7090/account/getMyCheckList", params);
		mVolleyNetWork.NetWorkPost();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
			finish();
			break;
		}
	}
}
