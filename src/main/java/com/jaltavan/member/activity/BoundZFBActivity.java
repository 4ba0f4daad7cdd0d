/*
 * Lists the user's bound Alipay accounts and lets them be added or deleted. onCreate builds the
 * views and one adapter over list_zfb (the accounts shown) and list_delete (the selected ones),
 * shows a loading dialog and asks BoundZFBUtils for the list. Replies come back through handler,
 * which refills list_zfb or drops the deleted rows, while error handles network failures. A manage
 * mode, toggled from the title bar, swaps the add button and hint for the select-all and delete
 * controls, and a return from AddZFBActivity with data triggers a reload.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.BoundZFBAdapter;
import com.jaltavan.member.bean.ZFBInfo;
import com.jaltavan.member.utilclass.BoundZFBUtils;
import com.jaltavan.member.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundZFBActivity extends BaseActivity {
	private ImageButton title_back;
	private TextView tv_title,title_tv_go;
	private TextView tv_hint;
	/**
	 * Both lists are handed to the adapter, so any change to either must be followed by
	 * notifyDataSetChanged to show up.
	 */
	List<ZFBInfo.ZFBList> list_zfb;
	List<ZFBInfo.ZFBList> list_delete;
	private BoundZFBAdapter mBoundZFBAdapter;
	private ListViewForScrollView money_zfb_list;
	private LinearLayout money_zfb_add,zfb_layout0,zfb_layout1;
	private Button btn_delete;
	public static CheckBox zfb_checkbox;
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.title_back://返回
				finish();
				break;
			case R.id.title_tv_go://管理
				// A visible select bar means manage mode is on; this branch leaves it, restores
				// the add button and hint, and tells the adapter through setisShowing(false).
				if(zfb_layout0.isShown()){
					zfb_layout0.setVisibility(View.GONE);
					money_zfb_add.setVisibility(View.VISIBLE);
					tv_hint.setVisibility(View.VISIBLE);
					title_tv_go.setText("管理");
					mBoundZFBAdapter.setisShowing(false);
				}else{
					zfb_layout0.setVisibility(View.VISIBLE);
					money_zfb_add.setVisibility(View.GONE);
					tv_hint.setVisibility(View.GONE);
					title_tv_go.setText("完成");
					mBoundZFBAdapter.setisShowing(true);
				}
				break;
			case R.id.money_zfb_layout1://全选
				
				// A tap on the row around the checkbox does not toggle it, so the state is flipped
				// by hand before the selection is set to all accounts or to none.
				zfb_checkbox.setChecked(zfb_checkbox.isChecked()?false:true);
				if (zfb_checkbox.isChecked()) {
					list_delete.clear();
					list_delete.addAll(list_zfb);
				}else {
					list_delete.clear();
				}
				mBoundZFBAdapter.notifyDataSetChanged();
				break;
			case R.id.money_zfb_add://添加支付宝
				Intent intent = new Intent(BoundZFBActivity.this,AddZFBActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.money_zfb_btn_delete://删除
				Log.i("TAG", "list_delete.size====="+list_delete.size());
				// With nothing selected the user is warned and no request is sent.
				if (list_delete.size() == 0) {
					ShowToast("请选择要删除的支付宝账户");
					break;
				}
				String alipayId = "";
				// Joins the selected ids, each followed by a comma, so ids 5 and 7 give "5,7,".
				for (int i = 0; i < list_delete.size(); i++) {
					alipayId +=list_delete.get(i).alipayId+",";
				}
				ShowDialog("");
				BoundZFBUtils.DeleteZFB(BoundZFBActivity.this, alipayId, handler, error);
				break;
			// A CheckBox toggles itself before its click listener runs, so here the selection only
			// has to follow the new state.
			case R.id.money_zfb_checkbox:
				if (zfb_checkbox.isChecked()) {
					list_delete.clear();
					list_delete.addAll(list_zfb);
				}else {
					list_delete.clear();
				}
				mBoundZFBAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_zfb);
		InitView();
		ShowDialog("");
		BoundZFBUtils.getZFBlist(BoundZFBActivity.this, handler, error);
	}
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		tv_title.setText("绑定支付宝");
		title_tv_go.setText("管理");
		title_tv_go.setVisibility(View.VISIBLE);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		money_zfb_list = (ListViewForScrollView) findViewById(R.id.money_zfb_list);
		btn_delete = (Button) findViewById(R.id.money_zfb_btn_delete);
		zfb_checkbox = (CheckBox) findViewById(R.id.money_zfb_checkbox);
		zfb_layout0 = (LinearLayout) findViewById(R.id.money_zfb_layout0);
		zfb_layout1 = (LinearLayout) findViewById(R.id.money_zfb_layout1);
		money_zfb_add = (LinearLayout) findViewById(R.id.money_zfb_add);
		list_zfb = new ArrayList<ZFBInfo.ZFBList>();
		list_delete = new ArrayList<ZFBInfo.ZFBList>();
		mBoundZFBAdapter =new BoundZFBAdapter(this, list_zfb, list_delete);
		money_zfb_list.setAdapter(mBoundZFBAdapter);
		title_back.setOnClickListener(click);
		title_tv_go.setOnClickListener(click);
		zfb_layout1.setOnClickListener(click);
		money_zfb_add.setOnClickListener(click);
		btn_delete.setOnClickListener(click);
		zfb_checkbox.setOnClickListener(click);
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message dismisses the loading dialog before dispatching on what: what 0 is read
			// as the account list and what 2 as a delete result, with status "0" meaning success
			// in both.
			String Response = msg.obj.toString();
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				Gson gson = new Gson();
				ZFBInfo info = gson.fromJson(Response, ZFBInfo.class);
				if (info.status.equals("0")) {
					list_zfb.clear();
					list_zfb.addAll(info.data);
					mBoundZFBAdapter.notifyDataSetChanged();
				}else {
					ShowToast(info.msg);
				}
				break;
			case 2:
				try {
					JSONObject objc = new JSONObject(Response);
					if (objc.optString("status").equals("0")) {
						// After a successful delete the selected rows are removed locally rather
						// than refetched, and the selection is emptied.
						list_zfb.removeAll(list_delete);
						list_delete.clear();
						mBoundZFBAdapter.notifyDataSetChanged();
					}else {
						ShowToast(objc.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Used for both the list and the delete requests, so any failure closes the dialog and shows
	 * the network-error toast.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			ShowToast("网络错误，请检查网络");
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A null Intent, as from a cancelled add, skips the reload.
			if (data!=null) {
				BoundZFBUtils.getZFBlist(BoundZFBActivity.this, handler, error);
			}
			break;
		default:
			break;
		}
	}
}
