/*
 * Displays one withdrawal record passed in through the intent. The Deposit object is read from the
 * "bundle" extra, and its fields are written into the layout. The account number is masked, and
 * rows are shown or hidden according to the withdrawal type and status. The back button only
 * finishes the activity.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.DepositInfo;
import com.jaltavan.member.utilclass.BoundZFBUtils;

public class BankdetailActivity extends BaseActivity {
	private ImageButton title_back;
	private TextView tv_title;
	private TextView tv_money, title, add_time;
	private TextView tx_type, tx_bankname, tx_banknum, tx_money, tx_state,
			tx_cause, tx_remark, tx_zfb_num;
	private LinearLayout ll_cause,ll_bank_type,ll_bank_zh,ll_zfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankdetail);
		InitView();
	}

	private void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		tv_money = (TextView) findViewById(R.id.tv_money);
		title = (TextView) findViewById(R.id.title);
		add_time = (TextView) findViewById(R.id.add_time);
		tx_type = (TextView) findViewById(R.id.tx_type);
		tx_bankname = (TextView) findViewById(R.id.tx_bankname);
		tx_banknum = (TextView) findViewById(R.id.tx_banknum);
		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_state = (TextView) findViewById(R.id.tx_state);
		tx_cause = (TextView) findViewById(R.id.tx_cause);
		tx_remark = (TextView) findViewById(R.id.tx_remark);
		tx_zfb_num = (TextView) findViewById(R.id.tx_zfb_num);
		ll_cause = (LinearLayout) findViewById(R.id.ll_cause);
		// The rejection-reason row starts hidden and is shown only when the status below is 2.
		ll_cause.setVisibility(View.GONE);
		ll_bank_type= (LinearLayout) findViewById(R.id.ll_bank_type);
		ll_bank_zh= (LinearLayout) findViewById(R.id.ll_bank_zh);
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);

		// Requires the launching intent to carry a Bundle under "bundle" that holds a Deposit
		// under "info".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		DepositInfo.Deposit info = (DepositInfo.Deposit) bundle.getSerializable("info");

		tv_money.setText(info.money);
		if ( info.handleTime!=null) {
			add_time.setText( info.handleTime);
		}
		if (info.withType.equals("0")) {//0支付宝提现，其他,银行卡提现
			String codeNo = info.alipayNo;
			boolean isEmail = BoundZFBUtils.isEmail(codeNo);
			if (isEmail) {
				String strs[] = codeNo.split("@");
				String str = strs[0].substring(0, Math.min(3, strs[0].length()));
				tx_zfb_num.setText(str + "****" + "@" + strs[1]);
			} else {
				// Only an 11-character number starting with 1 is masked, keeping characters 0–2
				// and 7–10. Any other account leaves the field as laid out.
				if (codeNo.length() == 11 && codeNo.substring(0, 1).equals("1")) {
					tx_zfb_num.setText(codeNo.substring(0, 3) + "****"
							+ codeNo.substring(7, 11));
				}
			}
			tx_type.setText("支付宝");
			// An Alipay withdrawal hides the bank rows; the bank branch below leaves ll_zfb as
			// laid out.
			ll_bank_type.setVisibility(View.GONE);
			ll_bank_zh.setVisibility(View.GONE);
			ll_zfb.setVisibility(View.VISIBLE);
			
		} else {
			if (info.bankType.equals("0")) {
				tx_type.setText("储蓄卡");//0储蓄卡， 其他信用卡
			} else {
				tx_type.setText("信用卡");
			}
			String banknum = info.bankNo;
			// Keeps the first four and last four characters, so 6222021234567890 becomes
			// 6222*******7890; the number needs at least four characters.
			tx_banknum.setText(banknum.substring(0, 4)
					+ "*******"
					+ banknum.substring(banknum.length() - 4,
							banknum.length()));
		}
		// Set in both branches, even when the bank rows are hidden.
		tx_bankname.setText(info.bankName);
		tx_money.setText(info.money);
		// A status other than 0, 1 or 2 leaves the state text as laid out.
		if (info.withdrawalStatus.equals("0")) {//0提现中，1已经成功，2驳回
			tx_state.setText("处理中");
		} else if (info.withdrawalStatus.equals("1")) {
			tx_state.setText("已完成");
		} else if (info.withdrawalStatus.equals("2")) {
			tx_state.setText("驳回");
			ll_cause.setVisibility(View.VISIBLE);
			tx_cause.setText(info.remark);
		}
		tx_remark.setText(info.note);
		

		title_back.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
