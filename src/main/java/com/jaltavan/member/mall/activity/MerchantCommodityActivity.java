/*
 * Lists one supplier's products in a grid and loads them page by page, ten at a time, through a
 * Volley POST built in getData. The sort buttons, onStart and pull-to-refresh all reset pageNum to
 * 1 and call getData, while the ll_upload footer requests the next page. Each response is parsed
 * with Gson into SupplierCommodity: page 1 replaces the list, later pages append, and pageNum
 * advances only after a non-empty success. setState drives the footer's text, spinner and
 * clickability, and stores its state code in the footer's tag so scroll handling can read it.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.MerchantCommodityAdapter;
import com.jaltavan.member.mall.bean.SupplierCommodity;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.MyGridView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商店商品列表 */
public class MerchantCommodityActivity extends BaseActivity {
	private EditText et_seek;

	private RadioGroup rg_sort;
	private RadioButton rb_all;
	private RadioButton rb_sales_volume;
	private RadioButton rb_new;
	private RadioButton rb_price;
	/**
	 * Sent as a string; the 综合 and 销量 buttons both send "1".
	 */
	private String sortId = "1";// 排序:1总排序，2最新，3价格,
	private LinearLayout ll_upload;
	private TextView tv_more;
	private ProgressBar pb_upload_more;
	private MyGridView listView_shop;
	private ImageButton ib_screen_return;
	/**
	 * The next page to request; it starts at 1 and rises by one after each non-empty successful
	 * response.
	 */
	private int pageNum = 1;
	private PullRefreshLayout PullRefresh;
	private ScrollView sv_shuaxin;
	private PopupWindow mPopupWindow;
	private View view;
	/**
	 * Holds every page loaded so far for the current sort, in arrival order.
	 */
	private List<SupplierCommodity.Commodity> list = new ArrayList<SupplierCommodity.Commodity>();
	private Intent intent;
	private String supplierId = "";
	private MerchantCommodityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_commodity_list);
		init();
		listView_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets sortId, updates the highlight, empties the list and requests
				// page 1, so results of different sorts never mix.
				if (checkedId == rb_all.getId()) { // 综合 1
					sortId = "1";
					checked(0);
					list.clear();
					pageNum = 1;
					getData();

				} else if (checkedId == rb_sales_volume.getId()) { // 销量 1
					sortId = "1";
					checked(1);
					list.clear();
					pageNum = 1;
					getData();
				} else if (checkedId == rb_new.getId()) { // 新品 2
					sortId = "2";
					checked(2);
					list.clear();
					pageNum = 1;
					rb_new.setBackgroundResource(R.drawable.choice_btn_bg);
					getData();
				} else if (checkedId == rb_price.getId()) { // 价格 3
					sortId = "3";
					checked(3);
					list.clear();
					pageNum = 1;
					getData();
				}
			}
		});
	}

	/**
	 * Runs on every return to the foreground, keeping the chosen sortId and requesting page 1
	 * again. The launching intent must carry extras, or getExtras() returns null.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		intent = getIntent();
		// The "supplierId" extra must be stored as a String, or this cast throws
		// ClassCastException.
		supplierId = (String) intent.getExtras().getSerializable("supplierId");
		// Returning to the screen restarts at page 1 with the current sortId and search text.
		pageNum = 1;
		getData();
	}

	private void init() {
		rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_sales_volume = (RadioButton) findViewById(R.id.rb_sales_volume);
		rb_new = (RadioButton) findViewById(R.id.rb_new);
		rb_price = (RadioButton) findViewById(R.id.rb_price);
		et_seek = (EditText) findViewById(R.id.et_seek);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		tv_more = (TextView) findViewById(R.id.tv_more);
		pb_upload_more = (ProgressBar) findViewById(R.id.pb_upload_more);
		listView_shop = (MyGridView) findViewById(R.id.shop_home_mygrid);
		sv_shuaxin = (ScrollView) findViewById(R.id.sv_shuaxin);
		ib_screen_return = (ImageButton) findViewById(R.id.ib_screen_return);
		PullRefresh = (PullRefreshLayout) findViewById(R.id.PullFlush);
		PullRefresh.setOnRefreshListener(listener_refreshs);

		ll_upload.setOnClickListener(click);
		ib_screen_return.setOnClickListener(click);

		// Highlights the first button to match sortId's starting value of "1".
		checked(0);
	}

	/**
	 * Maps 0 to 3 onto the buttons in layout order, giving the chosen one the selected background
	 * and the rest the unchecked one; other values change nothing.
	 */
	private void checked(int state) {
		switch (state) {
		case 0:
			rb_all.setBackgroundResource(R.drawable.choice_btn_bg);
			rb_sales_volume
					.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_new.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_price.setBackgroundResource(R.drawable.shop_unchecked_sort);
			break;
		case 1:
			rb_all.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_sales_volume.setBackgroundResource(R.drawable.choice_btn_bg);
			rb_new.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_price.setBackgroundResource(R.drawable.shop_unchecked_sort);
			break;
		case 2:
			rb_all.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_sales_volume
					.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_new.setBackgroundResource(R.drawable.choice_btn_bg);
			rb_price.setBackgroundResource(R.drawable.shop_unchecked_sort);
			break;
		case 3:
			rb_all.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_sales_volume
					.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_new.setBackgroundResource(R.drawable.shop_unchecked_sort);
			rb_price.setBackgroundResource(R.drawable.choice_btn_bg);
			break;

		default:
			break;
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_screen_return:
				finish();
				break;
			case R.id.ll_upload:
				// 加载中...，点击加载更多，没有更多数据
				setState(0);
				getData();
				break;
			}
		}
	};

	// 滑到顶部时允许下拉刷新，滑到底部时重新加载
	View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Reads the tag as an Integer, so setState must already have run once or the
				// unboxing throws NullPointerException.
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = sv_shuaxin.getChildAt(0)
						.getMeasuredHeight();
				// Pull-to-refresh is enabled only at the very top, so scrolling up inside the
				// content does not start a refresh.
				if (scrollY == 0) {
					PullRefresh.setEnabled(true);
				} else {
					PullRefresh.setEnabled(false);
				}
				// Bottom is reached when offset plus visible height equals content height, e.g.
				// 800 + 1200 == 2000; tag 2 means no more data, so nothing is requested then.
				if (scrollY + height == scrollViewMeasuredHeight
						&& (Integer) ll_upload.getTag() != 2) {
					setState(0);
					pageNum = 1;
					getData();
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	// 刷新第一页
	PullRefreshLayout.OnRefreshListener listener_refreshs = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The old items stay on screen until the page 1 response clears and replaces them.
			pageNum = 1;
			getData();
		}

	};

	/**
	 * The state code goes into the tag first: 0 loading and disabled, 1 "load more" and clickable,
	 * 2 no more data and disabled, 3 retry and clickable; other codes only set the tag.
	 */
	private void setState(int stata) {
		ll_upload.setTag(stata);
		switch (stata) {
		case 0:
			pb_upload_more.setVisibility(View.VISIBLE);
			tv_more.setText("加载中...");
			ll_upload.setEnabled(false);
			break;
		case 1:
			pb_upload_more.setVisibility(View.GONE);
			tv_more.setText("点击加载更多");
			ll_upload.setEnabled(true);
			break;
		case 2:
			pb_upload_more.setVisibility(View.GONE);
			tv_more.setText("没有更多数据");
			ll_upload.setEnabled(false);
			break;
		case 3:
			pb_upload_more.setVisibility(View.GONE);
			tv_more.setText("重新加载");
			ll_upload.setEnabled(true);
			break;

		}
	}

	private void getData() {
		// Every parameter is a string; pageSize is fixed at 10, and pageNum is turned into text by
		// concatenation.
		Map<String, String> map = new HashMap<String, String>();

		map.put("classifyId", "");
		map.put("sortId", sortId); // 1总排序，2最新，3价格,
		map.put("supplierId", supplierId);
		map.put("searchKey", et_seek.getText().toString());
		map.put("addressId", "");
		map.put("pageSize", "10");
		map.put("pageNum", pageNum + "");
		VolleyNetWork volley = new VolleyNetWork(this,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog shown at the end of getData is closed on both the success and
						// the error path.
						dialog.dismiss();
						PullRefresh.setRefreshing(false);
						Gson gson = new Gson();
						SupplierCommodity bean = gson.fromJson(response,
								SupplierCommodity.class);
						// Status "0" is the success branch; a null or empty data list sets state 2
						// and leaves pageNum unchanged.
						if (bean.status.equals("0")) {
							if (bean.data == null || bean.data.size() == 0) {
								setState(2); // 没有更多数据
							} else {
								setState(1); // 显示加载更多
								// A page 1 response replaces the list: after pages 1 and 2,
								// pageNum is 3; a refresh sets it to 1, this clears the list, ten
								// items are added and pageNum becomes 2.
								if (pageNum == 1) {
									list.clear();
								}
								list.addAll(bean.data);
								// The adapter is rebuilt over the whole list and set on the grid
								// after each successful page.
								adapter = new MerchantCommodityAdapter(MerchantCommodityActivity.this, list);
								listView_shop.setAdapter(adapter);
								pageNum++;
								Toast.makeText(getApplicationContext(), bean.msg, 5000).show();

							}
						} else {
							Toast.makeText(getApplicationContext(), bean.msg,
									5000).show();
							setState(3); // 请求错误，重新加载
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error turns the footer into a clickable retry that repeats
						// the same pageNum.
						setState(3);
						PullRefresh.setRefreshing(false);
						dialog.dismiss();
						ShowToast("网络错误，稍后重试");
					}
				}, "http://api.shop.example:7090//shop/product/getProductList",
				map);
		// Volley delivers responses later on the main thread, so dialog.show() always runs before
		// either listener can dismiss it.
		volley.NetWorkPost();
		dialog.show();
	}

	@Override
	public void onStop() {
		// Stops any running refresh spinner and its animation when the screen leaves view.
		PullRefresh.setRefreshing(false);
		PullRefresh.clearAnimation();
		super.onStop();
	}
}
