/*
 * Second registration step: shows the phone number passed from ActivityRegister and lets the user
 * resend the SMS code or submit it for checking. Both requests go through VolleyNetWork with the
 * same MyHandler. The resend is handled in case 0, while the check passes VERIFY_CODE, so
 * handleMessage tells the replies apart by msg.what. The countdown button starts counting on
 * entry, returns to Normal when a resend fails, and a successful check forwards phoneNum and the
 * entered code to ActivityRegisterSetPassword.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.CountDownButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegisterGetCode extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to the verify request and matched in handleMessage; it must differ from 0, the case
	 * that handles the resend reply.
	 */
	private static final int VERIFY_CODE = 1;
	private CountDownButton countDownButton;
	private EditText codeEditText;
	private Button sureButton;
	private TextView phoneTextView;
	private String phoneNum = "";
	/**
	 * Set only after the length check passes, then read by the handler to forward to the password
	 * screen.
	 */
	private String code = "";
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_getcode);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("注册");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}

	// 初始化数据方法
	private void init() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		countDownButton = (CountDownButton) findViewById(R.id.send);
		phoneTextView = (TextView) findViewById(R.id.phone);
		codeEditText = (EditText) findViewById(R.id.code);
		sureButton = (Button) findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		countDownButton.setOnClickListener(this);
		phoneTextView.setText(phoneNum);
		// Starts counting on entry because the previous screen has just sent a code, so no new
		// request is made here.
		countDownButton.setState(CountDownButton.State.CountDowning);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:// 点击发送
			Map<String, String> map = new HashMap<>();
			map.put("phoneNum", phoneNum);
			map.put("type", "0");
			new VolleyNetWork(ActivityRegisterGetCode.this, myHandler, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					countDownButton.setState(CountDownButton.State.Normal);
					ActivityRegisterGetCode.this.dialog.dismiss();
					ShowToast("网络错误，稍后重试");
				}
			}, "http://api.example:7090/account/postSendSMSCode", map).NetWorkPost();
			dialog.show();
			break;
		case R.id.title_back:
			this.finish();
			break;
		case R.id.sure:// 点击确认
			// Only the length is checked: a 5-character entry is rejected, while a 7-character one
			// passes and is sent in full.
			if (codeEditText.getText().toString().length() < 6) {
				ShowToast("请输入6位验证码");
				break;
			}
			code = codeEditText.getText().toString();
			Map<String, String> mapOther = new HashMap<>();
			mapOther.put("phoneNum", phoneNum);
			mapOther.put("type", "0");
			mapOther.put("phoneCode", code);
			// Unlike the resend path, this error listener leaves the countdown state alone, since
			// verifying does not start or stop the timer.
			new VolleyNetWork(ActivityRegisterGetCode.this, myHandler, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ActivityRegisterGetCode.this.dialog.dismiss();
					ShowToast("网络错误，稍后重试");
				}
			}, "http://api.example:7090/account/verifySendSMSCode", mapOther, VERIFY_CODE).NetWorkPost();
			dialog.show();
			break;
		default:
			break;
		}
	}

	// 由于Handler会造成内存泄漏所以加入static和弱引用
	static class MyHandler extends Handler {
		WeakReference<ActivityRegisterGetCode> mActivity;
		MyHandler(ActivityRegisterGetCode activity) {
			mActivity = new WeakReference<ActivityRegisterGetCode>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ActivityRegisterGetCode theActivity = mActivity.get();
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 0:// 重新获取验证码
				theActivity.dialog.dismiss();
				try {
					jsonObject = new JSONObject((String) msg.obj);
					// On status "0" the timer restarts; otherwise it goes back to Normal so the
					// user can request again at once.
					if (jsonObject.getString("status").equals("0")) {
						theActivity.ShowToast("发送成功");
						theActivity.countDownButton.setState(CountDownButton.State.CountDowning);
					}else{
						theActivity.ShowToast(jsonObject.getString("msg"));
						theActivity.countDownButton.setState(CountDownButton.State.Normal);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case VERIFY_CODE:
				theActivity.dialog.dismiss();
				try {
					jsonObject = new JSONObject((String) msg.obj);
					// Success passes both phoneNum and code on, because the password screen sends
					// them again as phoneNum and phoneCode.
					if (jsonObject.getString("status").equals("0")) {
						theActivity.ShowToast("验证成功");
						Intent intent = new Intent(theActivity,ActivityRegisterSetPassword.class);
						intent.putExtra("phoneNum", theActivity.phoneNum);
						intent.putExtra("code", theActivity.code);
						theActivity.startActivity(intent);
					}else{
						theActivity.ShowToast(jsonObject.getString("msg"));
					}
				}catch (JSONException je) {
					je.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}
}
