/*
 * Shows a browsing-history list in a ListView with a pull-to-refresh container and a load-more
 * footer row, plus a title bar that switches the list in and out of an edit mode. Clicks from the
 * title bar and the bottom check bar all go through one shared listener that dispatches on view
 * id. Load-more work runs on a background thread and reports back through a main-thread Handler,
 * which is the only place the footer and refresh states are changed.
 */
package com.jaltavan.member.mall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.FootprintAdapter;
import com.jaltavan.member.view.FooterView2;
import com.jaltavan.member.view.OnScrollByRefresh;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

/** 浏览足迹 */
public class FootprintActivity extends BaseActivity {
	/**
	 * Backed by mFootprintAdapter, with footerview appended as its last row.
	 */
	private ListView tootprint_list;
	private ImageView title_back;
	private TextView tv_title, title_tv_go;
	private ImageButton title_go;
	/**
	 * Gets IsCheckShow(1) when edit mode starts and IsCheckShow(0) when it ends, each followed by
	 * notifyDataSetChanged so the visible rows redraw.
	 */
	FootprintAdapter mFootprintAdapter;
	private LinearLayout footprint_ll_check;
	private CheckBox footprint_check;
	private Button footprint_btn_delete;
	private PullRefreshLayout pulllayout;
	private FooterView2 footerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_footprint);
		InitView();
	}

	private void InitView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		title_go = (ImageButton) findViewById(R.id.title_go);

		tv_title.setText("浏览足迹");
		// "完成" is the label of the button that leaves edit mode; that button and title_go are
		// never visible together after a click.
		title_tv_go.setText("完成");
		title_go.setVisibility(View.VISIBLE);
		title_go.setImageResource(R.drawable.title_right_delete);

		tootprint_list = (ListView) findViewById(R.id.tootprint_list);
		pulllayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		footerview = new FooterView2(this);
		// The footer is added before setAdapter below, which older Android versions require for
		// ListView footers.
		tootprint_list.addFooterView(footerview);
		OnScrollByRefresh scrollbyRefresh = new OnScrollByRefresh(footerview);
		tootprint_list.setOnScrollListener(scrollbyRefresh);
		// 下拉刷新
		pulllayout.setOnRefreshListener(listener_Refresh);
		// 加载更多
		footerview.setLoadingMore(loadingMore);

		footprint_ll_check = (LinearLayout) findViewById(R.id.footprint_ll_check);
		footprint_check = (CheckBox) findViewById(R.id.footprint_check);
		footprint_btn_delete = (Button) findViewById(R.id.footprint_btn_delete);

		title_back.setOnClickListener(click);
		title_go.setOnClickListener(click);
		title_tv_go.setOnClickListener(click);
		footprint_check.setOnClickListener(click);
		footprint_btn_delete.setOnClickListener(click);
		
		
		
		// Created only after the footer is in place, so the footer row is counted from the first
		// layout.
		mFootprintAdapter = new FootprintAdapter(this);
		tootprint_list.setAdapter(mFootprintAdapter);
	}

	/**
	 * One listener serves all five clickable views and picks the action by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// Entering edit mode swaps the delete icon for the "完成" text button and reveals
			// footprint_ll_check, the bar holding the select checkbox and delete button.
			case R.id.title_go:
				mFootprintAdapter.IsCheckShow(1);
				mFootprintAdapter.notifyDataSetChanged();
				title_go.setVisibility(View.GONE);
				title_tv_go.setVisibility(View.VISIBLE);
				footprint_ll_check.setVisibility(View.VISIBLE);
				break;
			// Leaving edit mode undoes each step of the title_go case in the same order.
			case R.id.title_tv_go:
				title_go.setVisibility(View.VISIBLE);
				title_tv_go.setVisibility(View.GONE);
				footprint_ll_check.setVisibility(View.GONE);
				mFootprintAdapter.IsCheckShow(0);
				mFootprintAdapter.notifyDataSetChanged();
				break;
			case R.id.footprint_check:
				footprint_check.isChecked();

				break;

			default:
				break;
			}

		}
	};

	PullRefreshLayout.OnRefreshListener listener_Refresh = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {

		}
	};

	// 加载更多
	FooterView2.LoadingMore loadingMore = new FooterView2.LoadingMore() {

		@Override
		public void doSomethings() {
			// The worker thread waits 3000 ms and then sends what = 2, so the footer changes to
			// IsAll on the main thread about three seconds after each load-more request.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there;
	 * what 1 stops the pull-refresh spinner, what 2 marks the footer as IsAll, and other codes do
	 * nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				pulllayout.setRefreshing(false);
				break;
			case 2:
				footerview.setState(FooterView2.State.IsAll);
				break;

			default:
				break;
			}

		}
	};
}
