/*
 * Final screen of a withdrawal. It reads the amount, type, account number and bank name from the
 * Intent, then shows the amount, a masked account label and a fee notice. The sure button and the
 * back key both return to the existing MyFeeActivity. Type 0 is the Alipay path and any other type
 * is the bank path.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.util.DisposeNum;
import com.jaltavan.member.utilclass.BoundZFBUtils;

public class TXSucceedActivity extends BaseActivity{
	private TextView tv_title,tx_money,procedure_money,tx_type,procedure_zfb;
	private ImageButton title_back;
	private Button sure;
	int type;
	private String balance,codeNo;
	String bankName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tx_succeed);
		InitView();
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_type = (TextView) findViewById(R.id.tx_type);
		procedure_money = (TextView) findViewById(R.id.procedure_money);
		procedure_zfb = (TextView) findViewById(R.id.procedure_zfb);
		sure = (Button) findViewById(R.id.sure);
		
		Intent intent = getIntent();
		codeNo = intent.getStringExtra("codeNo");
		// A missing "type" extra defaults to 0, which selects the Alipay path.
		type = intent.getIntExtra("type", 0);
		balance = intent.getStringExtra("balance");
		bankName = intent.getStringExtra("bankcardName");
		
		tx_money.setText(balance);
		double money = Double.valueOf(balance);
		if (type ==0) {
			// An 11-character number starting with "1" keeps its first three and last four
			// characters: "12345678901" shows as "123****8901".
			if (codeNo.length()==11&&codeNo.substring(0, 1).equals("1")) {
				tx_type.setText("支付宝（账号"+codeNo.substring(0, 3)+"****"+codeNo.substring(7, 11)+"）");
			} else if (BoundZFBUtils.isEmail(codeNo)) {
				String[] strs = codeNo.split("@");
				String str = strs[0].substring(0, Math.min(3, strs[0].length()));
				tx_type.setText("支付宝（账号"+str+"****@"+strs[1]+"）");
				
			}
			// The fee is 0.5% of the amount limited to the range 1 to 25: 100 gives 0.5 and shows
			// 1, 1000 gives 5 formatted by DisposeNum.numUP with 2, and 6000 gives 30 and shows
			// 25.
			if (money*0.005<1) {
				procedure_money.setText("提示：支付宝将扣除1元手续费");
			}else if (money*0.005>25) {
				procedure_money.setText("提示：支付宝将扣除25元手续费");
			}else {
				procedure_money.setText("提示：支付宝将扣除"+DisposeNum.numUP(2, money*0.005)+"元手续费");
			}	
			procedure_zfb.setVisibility(View.VISIBLE);
		}else {
			// Shows the bank name and the last four characters of the card number, so codeNo must
			// be at least four characters long.
			tx_type.setText(bankName+"（尾号"+codeNo.substring(codeNo.length()-4, codeNo.length())+"）");
			procedure_money.setText("提示：银行将扣除2元手续费");
		}

		title_back.setOnClickListener(click);
		sure.setOnClickListener(click);
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TXSucceedActivity.this, MyFeeActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back the existing MyFeeActivity and finishes the
			// screens above it, including this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
	        // Only the first back event navigates; repeats from holding the key fall through to
	        // the default handling.
	        if (event.getRepeatCount() == 0) {
	        	Intent intent = new Intent(TXSucceedActivity.this, MyFeeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
		default:return super.onKeyDown(keyCode, event);

		}
	}

}
