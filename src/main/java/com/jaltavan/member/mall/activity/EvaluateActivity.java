/*
 * Shows paged product reviews for one skuId, split into four tabs (all, good, neutral, bad) whose
 * counts come from a separate statistics request. onCreate fires the count request and page 1 of
 * tab 0. Tab clicks, pull-to-refresh and the footer's load-more all go through requestData, which
 * shares the type and pageNum fields with its callbacks. Page 1 replaces the list, later pages
 * append, and the footer state is recomputed after each good response. Responses for a tab other
 * than the one last requested are dropped.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.EvaluateAdapter;
import com.jaltavan.member.mall.bean.EvaluateBean;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**商品评价*/
public class EvaluateActivity extends Activity implements View.OnClickListener {
	/**
	 * shopCar is looked up but gets no click listener here.
	 */
	ImageButton back, shopCar;
	TextView title;// 标题

	LinearLayout ll_all, ll_good, ll_nor, ll_bad;
	TextView tv_all, tv_good, tv_nor, tv_bad;
	TextView count_all, count_good, count_nor, count_bad;
	ListView listView; // 商品评价列表
	EvaluateAdapter adapter;
	List<EvaluateBean> list = new ArrayList<EvaluateBean>();
	/**当前评价列表的类型,0全部，1好评、，2中评，3差评*/
	int type;
	String skuId;
	FooterView footerView;
	Gson gson = new Gson();
	/**
	 * Five reviews per page; pageNum is 1-based and is reset to 1 whenever a tab or a refresh
	 * starts a new list.
	 */
	int pageSize = 5, pageNum = 1;
	SwipeRefreshLayout swipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_evaluate);
		// skuId is sent with both requests; a missing extra leaves it null.
		skuId = this.getIntent().getStringExtra("skuId");
		initView();
		requestCount();
		// The list starts on tab 0, which matches the type field's default before any tab is
		// clicked.
		requestData(0);
	}

	public void initView() {
		back = (ImageButton) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_tv);
		shopCar = (ImageButton) findViewById(R.id.title_right_img);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_good = (LinearLayout) findViewById(R.id.ll_good);
		ll_nor = (LinearLayout) findViewById(R.id.ll_nor);
		ll_bad = (LinearLayout) findViewById(R.id.ll_bad);
		tv_all = (TextView) findViewById(R.id.text_all);
		tv_good = (TextView) findViewById(R.id.text_good);
		tv_nor = (TextView) findViewById(R.id.text_nor);
		tv_bad = (TextView) findViewById(R.id.text_bad);
		count_all = (TextView) findViewById(R.id.count_all);
		count_good = (TextView) findViewById(R.id.count_good);
		count_nor = (TextView) findViewById(R.id.count_nor);
		count_bad = (TextView) findViewById(R.id.count_bad);
		back.setOnClickListener(this);
		ll_all.setOnClickListener(this);
		ll_good.setOnClickListener(this);
		ll_nor.setOnClickListener(this);
		ll_bad.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.evaluate_list);
		adapter = new EvaluateAdapter(list, getApplicationContext());
		listView.setAdapter(adapter);
		footerView = (FooterView) LayoutInflater.from(this).inflate(
				R.layout.footview, null);
		footerView.setLoadingMore(new FooterView.LoadingMore() {
			@Override
			public void doSomethings() {
				// pageNum is raised before the request is sent, so a failed load has to step it
				// back; the error listener does that.
				pageNum++;
				requestData(type);
			}
		});
		listView.addFooterView(footerView);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
		swipeRefreshLayout.setColorScheme(R.color.green, R.color.orange,
				R.color.red, R.color.blue);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads the current tab from page 1, so the response replaces the rows
				// rather than appending.
				pageNum = 1;
				requestData(type);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.ll_all:
			// reSetView must run before setChecked, otherwise the tab just highlighted would be
			// turned grey again.
			reSetView();
			setChecked(ll_all, count_all, tv_all);
			// pageNum is reset before requestData because the request reads it when building its
			// parameters.
			pageNum = 1;
			requestData(0);
			break;
		case R.id.ll_good:
			reSetView();
			setChecked(ll_good, count_good, tv_good);
			pageNum = 1;
			requestData(1);
			break;
		case R.id.ll_nor:
			reSetView();
			setChecked(ll_nor, count_nor, tv_nor);
			pageNum = 1;
			requestData(2);
			break;
		case R.id.ll_bad:
			reSetView();
			setChecked(ll_bad, count_bad, tv_bad);
			pageNum = 1;
			requestData(3);
			break;
		}
	}

	/**
	 * The first view gets the red-bottom drawable and both texts turn red; callers pass the tab
	 * layout, its count view, then its label.
	 */
	public void setChecked(View ll, TextView text1, TextView text2) {
		ll.setBackgroundResource(R.drawable.shape_red_bottom);
		text1.setTextColor(getResources().getColor(R.color.text_mail_red));
		text2.setTextColor(getResources().getColor(R.color.text_mail_red));
	}

	/**
	 * Returns all four tabs to the plain background and grey text, undoing any earlier setChecked.
	 */
	public void reSetView() {
		ll_all.setBackgroundColor(getResources().getColor(R.color.evaluate_nor));
		ll_good.setBackgroundColor(getResources().getColor(R.color.evaluate_nor));
		ll_nor.setBackgroundColor(getResources().getColor(R.color.evaluate_nor));
		ll_bad.setBackgroundColor(getResources().getColor(R.color.evaluate_nor));
		tv_all.setTextColor(getResources().getColor(R.color.text_huise));
		tv_good.setTextColor(getResources().getColor(R.color.text_huise));
		tv_nor.setTextColor(getResources().getColor(R.color.text_huise));
		tv_bad.setTextColor(getResources().getColor(R.color.text_huise));
		count_all.setTextColor(getResources().getColor(R.color.text_huise));
		count_good.setTextColor(getResources().getColor(R.color.text_huise));
		count_nor.setTextColor(getResources().getColor(R.color.text_huise));
		count_bad.setTextColor(getResources().getColor(R.color.text_huise));
	}

	// 请求数据
	public void requestData(final int type) {
		// remember the requested type so responses for other tabs are ignored
		this.type = type;
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("skuId", skuId);
		httpMap.put("pageSize", pageSize + "");
		httpMap.put("pageNum", pageNum + "");
		httpMap.put("type", type + "");
		// Captures the page this request asked for, since pageNum may change before the callback
		// runs.
		final int sentPage = pageNum;
		VolleyNetWork volley = new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The spinner is stopped even when the response belongs to another tab.
				swipeRefreshLayout.setRefreshing(false);
				if (EvaluateActivity.this.type == type) {
					try {
						JSONObject obj = new JSONObject(response);
						if (obj.getInt("status") == 0) {
							JSONArray array = obj.getJSONArray("data");
							ArrayList<EvaluateBean> data = new Gson()
									.fromJson(
											array.toString(),
											new TypeToken<ArrayList<EvaluateBean>>() {
											}.getType());
							// The check reads pageNum at response time: after a refresh or a tab
							// switch it is 1, and the old rows are discarded.
							if(pageNum==1)
								list.clear();
							list.addAll(data);
							// Example with pageSize 5: no rows at all gives NoData, a page of 3
							// gives IsAll, and a full page of 5 offers ClickLoadingMore, even if
							// the next page later turns out empty.
							if (list.size() == 0)
								footerView.setState(FooterView.State.NoData);
							else if (data.size() < pageSize)
								footerView.setState(FooterView.State.IsAll);
							else
								footerView
										.setState(FooterView.State.ClickLoadingMore);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),
									obj.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The list and footer state stay as they were; a failed later page is stepped back.
				swipeRefreshLayout.setRefreshing(false);
				// Example: load-more raises pageNum to 3, the request fails, and pageNum still
				// equals 3, so it drops to 2 and the next load-more asks for page 3 again. If a
				// refresh had reset pageNum to 1 in the meantime, it is left alone.
				if (sentPage > 1 && pageNum == sentPage)
					pageNum--;
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/product/commentList", httpMap);
		volley.NetWorkPost();
	}

	/**
	 * Fetches the four counts once from onCreate; they are not reloaded on refresh or on a tab
	 * switch.
	 */
	public void requestCount() {
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("skuId", skuId);
		VolleyNetWork volley = new VolleyNetWork(this, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 0) {
						JSONObject data = obj.getJSONObject("data");
						// getString throws JSONException for a missing key, and all four reads
						// come before any setText, so in that case no count is shown.
						String allCount = data.getString("allCount");
						String goodCount = data.getString("goodCount");
						String generalCount = data.getString("generalCount");
						String badCount = data.getString("badCount");
						// The total goes into the title as well as into the all-tab count.
						title.setText("商品评价（" + allCount + "）");
						count_all.setText(allCount);
						count_good.setText(goodCount);
						count_nor.setText(generalCount);
						count_bad.setText(badCount);
					} else {
						Toast.makeText(getApplicationContext(),
								obj.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/product/commentStatistic", httpMap);
		volley.NetWorkPost();
	}
}
