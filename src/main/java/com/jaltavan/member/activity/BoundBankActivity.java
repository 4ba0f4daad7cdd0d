/*
 * Lists the user's bound bank cards and lets them be selected and deleted, or new ones added.
 * BoundBankUtils sends the list and delete requests. The shared handler dispatches on msg.what: 0
 * replaces the card list, and 2 removes the selected cards after a successful delete. The list and
 * checked_list objects are passed to BoundBankAdapter and mutated in place, so each change is
 * followed by notifyDataSetChanged. Adding a card opens AddBankCarActivity for a result, and the
 * list is fetched again when it returns data.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jaltavan.member.adapter.BoundBankAdapter;
import com.jaltavan.member.bean.BankCardInfo;
import com.jaltavan.member.utilclass.BoundBankUtils;
import com.jaltavan.member.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 * 
 */
public class BoundBankActivity extends BaseActivity {

	private ImageButton title_back;
	private TextView tv_title;
	private TextView title_tv_go;
	private ListViewForScrollView money_bank_list;// 列表
	private LinearLayout money_bank_add;// 添加
	private Button btn_delete;// 删除
	private LinearLayout bank_layout0;// 银行卡删除布局
	private LinearLayout bank_layout1;// 银行卡横向布局

	private BoundBankAdapter mBoundBankAdapter;

	List<BankCardInfo.BankCard> list;// 银行卡列表
	/**
	 * Cards currently ticked for deletion; the adapter receives this same list object.
	 */
	List<BankCardInfo.BankCard> checked_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_bank);
		InitView();
		dialog.show();
		BoundBankUtils.getBankCard(this, handler, error);//获取绑定的银行卡列表
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		tv_title.setText("绑定银行卡");
		title_tv_go.setText("管理");
		title_tv_go.setVisibility(View.VISIBLE);
		money_bank_list = (ListViewForScrollView) findViewById(R.id.money_bank_list);
		btn_delete = (Button) findViewById(R.id.money_bank_btn_delete);
		bank_checkbox = (CheckBox) findViewById(R.id.money_bank_checkbox);
		bank_layout0 = (LinearLayout) findViewById(R.id.money_bank_layout0);
		bank_layout1 = (LinearLayout) findViewById(R.id.money_bank_layout1);
		money_bank_add = (LinearLayout) findViewById(R.id.money_bank_add);
		list = new ArrayList<BankCardInfo.BankCard>();
		checked_list = new ArrayList<BankCardInfo.BankCard>();
		mBoundBankAdapter = new BoundBankAdapter(this, list, checked_list);
		money_bank_list.setAdapter(mBoundBankAdapter);

		title_back.setOnClickListener(click);
		title_tv_go.setOnClickListener(click);
		bank_layout1.setOnClickListener(click);
		money_bank_add.setOnClickListener(click);
		btn_delete.setOnClickListener(click);
		bank_checkbox.setOnClickListener(click);
	}

	/**
	 * Static, so it holds the checkbox assigned by whichever instance ran InitView most recently.
	 */
	public static CheckBox bank_checkbox;// 全选
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.title_back:// 返回
				finish();
				break;
			case R.id.title_tv_go:// 管理
				// The delete bar's visibility acts as the mode flag. When it is shown the screen
				// is in manage mode, so tapping switches back to normal mode and restores the add
				// row.
				if (bank_layout0.isShown()) {
					bank_layout0.setVisibility(View.GONE);
					money_bank_add.setVisibility(View.VISIBLE);
					title_tv_go.setText("管理");
					mBoundBankAdapter.setisShowing(false);
				} else {
					bank_layout0.setVisibility(View.VISIBLE);
					money_bank_add.setVisibility(View.GONE);
					title_tv_go.setText("完成");
					mBoundBankAdapter.setisShowing(true);
				}
				break;
			case R.id.money_bank_layout1:
				// Tapping the row flips the checkbox in code, then syncs checked_list with its new
				// state: all cards or none.
				bank_checkbox.setChecked(!bank_checkbox.isChecked());

				if (bank_checkbox.isChecked()) {
					checked_list.clear();
					checked_list.addAll(list);
				} else {
					checked_list.clear();
				}
				mBoundBankAdapter.notifyDataSetChanged();
				break;
			case R.id.money_bank_checkbox:
				// The checkbox has already toggled itself before its click listener runs, so only
				// the sync is needed here.
				if (bank_checkbox.isChecked()) {
					checked_list.clear();
					checked_list.addAll(list);
				} else {
					checked_list.clear();
				}
				mBoundBankAdapter.notifyDataSetChanged();
				break;
			case R.id.money_bank_btn_delete:// 删除
				if (checked_list.size() == 0) {
					ShowToast("请选择要删除的银行卡");
				} else {
					// IDs are joined with a trailing comma, so cards 5 and 9 give "5,9,".
					String bankcardId = "";
					for (int i = 0; i < checked_list.size(); i++) {
						bankcardId += checked_list.get(i).bankcardId + ",";
					}
					BoundBankUtils.DeleteBankCard(BoundBankActivity.this,
							bankcardId, handler, error);
				}
				break;

			case R.id.money_bank_add:// 添加
				intent = new Intent(BoundBankActivity.this,
						AddBankCarActivity.class);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			}

		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// Both kinds of response arrive as raw JSON strings in msg.obj.
			String Response = (String) msg.obj;
			JSONObject objc;
			Gson gson;
			BankCardInfo infos;
			switch (msg.what) {
			case 0:// 银行卡列表
				gson = new Gson();
				infos = gson.fromJson(Response, BankCardInfo.class);
				// Status is compared as a string. A non-zero status shows the server's msg and
				// keeps the current list.
				if (infos.status.equals("0")) {
					list.clear();
					list.addAll(infos.data);
					mBoundBankAdapter.notifyDataSetChanged();
				} else {
					ShowToast(infos.msg);
				}
				break;
			case 2:// 删除银行卡
				try {
					objc = new JSONObject(Response);
					if (objc.optString("status").equals("0")) {
						// Local entries matching the selected cards are removed only after the
						// server confirms, and then the selection is emptied.
						list.removeAll(checked_list);
						checked_list.clear();
						mBoundBankAdapter.notifyDataSetChanged();
					} else {
						ShowToast(objc.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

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
			// The result code is not checked: any returned Intent triggers a refresh, while a null
			// Intent skips it.
			if (data != null) {
				BoundBankUtils.getBankCard(this, handler, error);//获取绑定的银行卡列表
			} 
			break;
		default:
			break;
		}
		
	}

}
