/*
 * Entry screen for withdrawing commission to a bank card. BoundBankUtils.getBankCard loads the
 * user's bound cards into list, which TXBankAdapter displays. Replies reach handler as a JSON
 * string in msg.obj, and failures reach error; both dismiss the inherited dialog. The user can add
 * a card in AddBankCarActivity, and the list reloads on return. The next button validates the
 * chosen card, adapter field info, and the amount before handing both to TXYZActivity.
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
import com.jaltavan.member.adapter.TXBankAdapter;
import com.jaltavan.member.bean.BankCardInfo;
import com.jaltavan.member.utilclass.BoundBankUtils;
import com.jaltavan.member.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class TXBankActivity extends BaseActivity{
	private TextView tv_title,tv_isenough;
	private EditText can_yj;
	private ImageButton title_back;
	private ListViewForScrollView tx_bank_list;
	private LinearLayout tx_bank_add;
	private Button btn_next;
	TXBankAdapter mTXBankAdapter;
	/**
	 * Same instance the adapter was built with; handler clears and refills it in place and then
	 * notifies, so replacing the reference would leave the adapter showing the old list.
	 */
	List<BankCardInfo.BankCard> list;
	/**
	 * Read once in InitView and not refreshed on later starts.
	 */
	String commission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx_bank);
		InitView();
		
		// Must run after InitView, because the reply handler writes into list and the adapter
		// created there.
		BoundBankUtils.getBankCard(this, handler, error);
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		tv_isenough = (TextView) findViewById(R.id.tv_isenough);
		can_yj = (EditText) findViewById(R.id.can_yj);
		tx_bank_list = (ListViewForScrollView) findViewById(R.id.tx_bank_list);
		tx_bank_add = (LinearLayout) findViewById(R.id.tx_bank_add);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		list = new ArrayList<BankCardInfo.BankCard>();
		mTXBankAdapter = new TXBankAdapter(this, list);
		tx_bank_list.setAdapter(mTXBankAdapter);
		
		commission = MyApplication.user.commission;
		can_yj.setHint("可提现佣金"+commission+"元");
		
		can_yj.addTextChangedListener(watcher);
		title_back.setOnClickListener(click);
		tx_bank_add.setOnClickListener(click);
		btn_next.setOnClickListener(click);
	}
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.tx_bank_add:
				Intent intent = new Intent(TXBankActivity.this, AddBankCarActivity.class);
				// Request code 1 is the case matched in onActivityResult to reload the cards.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_next:
				String money = can_yj.getText().toString();
				// The card is checked first, so with no card selected even an empty amount reports
				// the missing card.
				if (mTXBankAdapter.info==null) {
					ShowToast("请选择提现银行卡");
				}else if (money.equals("")) {
					ShowToast("请输入提现金额");
				}else if (Double.valueOf(money)==0) {
					ShowToast("提现金额必须大于0");
				}else if(Double.valueOf(money)>Double.valueOf(commission)){
					ShowToast("请输入小于或等于可使用佣金");
				}else{
					Intent intent_1 = new Intent(TXBankActivity.this, TXYZActivity.class);
					intent_1.putExtra("balance", money);
					intent_1.putExtra("withType", 1);//银行提现
					// Card id, number and bank name come from the adapter's selected card and are
					// passed under "bankcardId", "codeNo" and "bankcardName".
					intent_1.putExtra("bankcardId", mTXBankAdapter.info.bankcardId);
					intent_1.putExtra("codeNo", mTXBankAdapter.info.bankcardNo);
					intent_1.putExtra("bankcardName", mTXBankAdapter.info.bankName);
					startActivity(intent_1);
				}
				break;
			}
		}
	};
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s==null||s.toString().equals("")) {
				tv_isenough.setVisibility(View.GONE);
			}else {
				double ye = Double.valueOf(s.toString());
				if (ye<=Double.valueOf(commission)) {
					tv_isenough.setVisibility(View.GONE);
				}else {
					tv_isenough.setVisibility(View.VISIBLE);
				}
			}
		}
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
					
		}
			
		@Override
		public void afterTextChanged(Editable s) {
					
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Reloads only when the add screen returned an Intent; a return without data, such as
			// backing out, keeps the current list.
			if (data!=null) {
				BoundBankUtils.getBankCard(this, handler, error);
			}
			break;
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and the adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String Response = (String) msg.obj;
			Gson gson = new Gson();
			// Gson maps the reply into BankCardInfo; with status "0" the whole list is replaced
			// rather than appended, so a reload after adding a card shows each card once.
			BankCardInfo infos = gson.fromJson(Response,BankCardInfo.class);
			if (infos.status.equals("0")) {
				list.clear();
				list.addAll(infos.data);
				mTXBankAdapter.notifyDataSetChanged();
			}else {
				// Any other status shows the server's msg and leaves the current list untouched.
				ShowToast(infos.msg);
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
}
