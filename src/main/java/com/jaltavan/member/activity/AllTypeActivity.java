/*
 * Shows a two-pane category browser. On creation it posts a request through VolleyNetWork, and the
 * handler parses the reply with Gson into top-level categories for the left ListView and fills the
 * right ListView with the first category's children. Tapping a left entry either opens
 * ChannelActivity directly, when it has no children, or swaps its children into the right pane.
 * Tapping a right entry opens ChannelActivity for that child. The right list is one object shared
 * by the activity and its adapter, so it is always refilled in place rather than replaced.
 */
package com.jaltavan.member.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.AlltypeLeftListAdapter;
import com.jaltavan.member.adapter.AlltypeRightListAdapter;
import com.jaltavan.member.bean.TypeInfo;
import com.jaltavan.member.bean.TypePInfo;
import com.jaltavan.member.bean.TypeSecInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表
 * 
 */
public class AllTypeActivity extends BaseActivity {

	private ListView alltype_list_left;
	private ListView alltype_list_right;
	private TextView tv_title;
	private ImageView title_back;

	AlltypeLeftListAdapter mAlltypeLeftListAdapter;
	AlltypeRightListAdapter mAlltypeRightListAdapter;
	List<TypeSecInfo> right;
	/**
	 * Set only from a successful response and null until then; the left click listener indexes
	 * into it by position.
	 */
	List<TypeInfo> left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_alltype);
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		alltype_list_left = (ListView) findViewById(R.id.alltype_list_left);
		alltype_list_right = (ListView) findViewById(R.id.alltype_list_right);
		// Created before the request is sent, because the response handler clears it.
		right = new ArrayList<TypeSecInfo>();
		GetType();
		tv_title.setText("全部分类");
		title_back.setOnClickListener(click);
		alltype_list_left.setOnItemClickListener(listener_left);
		alltype_list_right.setOnItemClickListener(listener_right);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	AdapterView.OnItemClickListener listener_left = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null child list marks a leaf category, so ChannelActivity is opened with an empty
			// menuID and this entry's ID as menuParentId instead of filling the right pane.
			if (left.get(position).getSonList() == null) {
				Intent intent1 = new Intent(AllTypeActivity.this, ChannelActivity.class);
				intent1.putExtra("menuID", "");
				intent1.putExtra("menuParentId", left.get(position).getClassifyID());
				intent1.putExtra("which", 0);
				intent1.putExtra("menuName", "全部");
				startActivity(intent1);
			} else {
				// Replaces the right pane's contents in place, refreshes both adapters and marks
				// the tapped position as selected in the left adapter.
				right.clear();
				right.addAll(left.get(position).getSonList());
				mAlltypeRightListAdapter.notifyDataSetChanged();
				mAlltypeLeftListAdapter.notifyDataSetChanged();
				mAlltypeLeftListAdapter.selected(position);
			}
		}
	};

	AdapterView.OnItemClickListener listener_right = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent1 = new Intent(AllTypeActivity.this, ChannelActivity.class);
			intent1.putExtra("menuID", right.get(position).getClassifyID());
			intent1.putExtra("menuParentId", right.get(position).getClassifyParentId());
			intent1.putExtra("which", 0);
			intent1.putExtra("menuName", "全部");
			startActivity(intent1);
		}
	};

	public void GetType() {
		// The loading dialog is dismissed by either the success handler or the error listener,
		// whichever runs.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		new VolleyNetWork(this, handler, error, "http://api.example:7090/shop/getAllClassifyBar", map,
				1).NetWorkPost();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String response = msg.obj.toString();
			Gson gson = new Gson();
			TypePInfo info_type = gson.fromJson(response, TypePInfo.class);
			// Only status 0 touches the lists; any other status just dismisses the dialog and
			// leaves both panes as they were.
			if (info_type.getStatus() == 0) {// 成功
				left = info_type.getData();
				if (left == null || left.size() == 0) {
					ShowToast("暂无分类");
				} else {
					mAlltypeLeftListAdapter = new AlltypeLeftListAdapter(AllTypeActivity.this, left);
					alltype_list_left.setAdapter(mAlltypeLeftListAdapter);
					right.clear();

					// The first category's children are shown by default; if it has none, the
					// right pane starts empty.
					if (left.get(0).getSonList() != null) {
						right.addAll(left.get(0).getSonList());
					}

					// Both adapters are created here, on the first successful response, and bound
					// to the lists they will later be notified about.
					mAlltypeRightListAdapter = new AlltypeRightListAdapter(AllTypeActivity.this, right);
					alltype_list_right.setAdapter(mAlltypeRightListAdapter);
				}

			}
		}

	};
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			ShowToast("网络错误，稍后重试");
		}
	};
}
