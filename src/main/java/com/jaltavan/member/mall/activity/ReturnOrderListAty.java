/*
 * Shows the after-sales list: it sets the title and gives the ListView a ReturnOrderListAdapter
 * built from this context alone, so every row comes from that adapter because nothing here passes
 * it data.
 */
package com.jaltavan.member.mall.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.ReturnOrderListAdapter;

/** 售后列表 */
public class ReturnOrderListAty extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_returnorderlist);

		InitView();
	}

	private void InitView() {
		setAtyTitle("售后服务");
		listView = (ListView) findViewById(R.id.listView);

		ReturnOrderListAdapter adapter = new ReturnOrderListAdapter(this);
		listView.setAdapter(adapter);
	}
}
