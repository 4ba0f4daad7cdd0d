/*
 * Lists the user's bound Alipay accounts and takes a commission withdrawal amount.
 * BoundZFBUtils.getZFBlist loads the accounts into handler, which refills the adapter's list. A
 * TextWatcher flags amounts above the cached commission while the user types. The next button
 * checks the chosen account and the amount, then opens TXYZActivity for the password step.
 * Returning from AddZFBActivity reloads the list.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.TXZFBAdapter;
import com.jaltavan.member.bean.ZFBInfo;
import com.jaltavan.member.utilclass.BoundZFBUtils;
import com.jaltavan.member.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

// 佣金提现支付宝
public class TXZFBActivity extends BaseActivity {
	
	private TextView tv_title, tv_isenough;
	private EditText can_yj;
	private ImageButton title_back;
	private LinearLayout tx_zfb_add;
	private ListViewForScrollView tx_zfb_list;
	private Button btn_next;
	
	/**
	 * This same list instance is handed to the adapter in InitView, so handler refills it in place
	 * instead of replacing it.
	 */
	List<ZFBInfo.ZFBList> list_zfb;
	TXZFBAdapter mTXZFBAdapter;
	
	/**
	 * Snapshot of the available commission, taken once in InitView and used for the hint, the live
	 * warning and the final check.
	 */
	String commission;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx_zfb);
		InitView();
		
		// The dialog opens before the request because handler and error both dismiss it.
		ShowDialog("");
		BoundZFBUtils.getZFBlist(this, handler, error);
	}
	
	
	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		tv_isenough = (TextView) findViewById(R.id.tv_isenough);
		can_yj = (EditText) findViewById(R.id.can_yj);
		tx_zfb_list = (ListViewForScrollView) findViewById(R.id.tx_zfb_list);
		tx_zfb_add = (LinearLayout) findViewById(R.id.tx_zfb_add);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		list_zfb = new ArrayList<ZFBInfo.ZFBList>();
		
		commission = MyApplication.user.commission;
		can_yj.setHint("可提现佣金"+commission+"元");
		can_yj.addTextChangedListener(watcher);
		mTXZFBAdapter = new TXZFBAdapter(this, list_zfb);
		tx_zfb_list.setAdapter(mTXZFBAdapter);
		
		title_back.setOnClickListener(click);
		tx_zfb_add.setOnClickListener(click);
		btn_next.setOnClickListener(click);
		
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.btn_next:
				String money = can_yj.getText().toString();
				// zfb_yes is the adapter's chosen account; null means nothing is picked, and that
				// is checked before the amount.
				if(mTXZFBAdapter.zfb_yes == null){
					ShowToast("请选择提现支付宝用户");
				}else{
					// Checks run in order: empty, zero, then above commission. With commission
					// "50", "0" and "60" are rejected and "50" passes.
					if(money.equals("")){
						ShowToast("请输入提现金额");
					}else if(Double.valueOf(money) == 0){
						ShowToast("提现金额必须大于0");
					}else if(Double.valueOf(money) > Double.valueOf(commission)){
						ShowToast("请输入小于或等于可使用佣金");
					}else{
						// The password and the actual request are handled in TXYZActivity. This
						// screen only passes the typed amount, type 0, and the chosen account's
						// alipayId and codeNo.
						Intent intent = new Intent(TXZFBActivity.this, TXYZActivity.class);
						intent.putExtra("balance", money);
						intent.putExtra("withType", 0); // 0 支付宝   1 银行卡
						intent.putExtra("alipayId", mTXZFBAdapter.zfb_yes.alipayId);
						intent.putExtra("codeNo", mTXZFBAdapter.zfb_yes.codeNo);
						startActivity(intent);
					}
				}
				
				break;
			case R.id.tx_zfb_add:
				Intent intent = new Intent(TXZFBActivity.this, AddZFBActivity.class);
				// Request code 1 is matched in onActivityResult to reload the list after an
				// account is added.
				startActivityForResult(intent, 1);
				break;

			default:
				break;
			}
		}
	};
	
	Handler handler = new Handler(){
		// Parses the reply with Gson into ZFBInfo. On status "0" the list contents are replaced
		// with info.data and the adapter is notified; otherwise the server's msg is shown.
		public void handleMessage(Message msg) {
			String Response = msg.obj.toString();
			dialog.dismiss();
			Gson gson = new Gson();
			ZFBInfo info = gson.fromJson(Response, ZFBInfo.class);
			if(info.status.equals("0")){
				list_zfb.clear();
				list_zfb.addAll(info.data);
				mTXZFBAdapter.notifyDataSetChanged();
			}else{
				ShowToast(info.msg);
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
	
	
	/**
	 * The warning tv_isenough shows only when the typed amount is greater than commission, and
	 * empty input hides it. With commission "50", typing "5" hides it and "500" shows it.
	 */
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s == null || s.toString().equals("")){
				tv_isenough.setVisibility(View.GONE);
			}else{ 
				if(Double.valueOf(s.toString()) <= Double.valueOf(commission)){
					tv_isenough.setVisibility(View.GONE);
				}else{
					tv_isenough.setVisibility(View.VISIBLE);
				}
					
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The list is fetched again only when the add screen returned an Intent; the result
			// code is not examined.
			if(data != null){
				BoundZFBUtils.getZFBlist(this, handler, error);
			}
			break;

		default:
			break;
		}
	}
	
}
