/*
 * Final registration step, also used to set a password for the current MyApplication.user. After
 * checking that the password has at least six characters and that both fields match, it takes one
 * of two paths. If the isSpeedy extra is true, it posts to setPassword with the user id and
 * number. Otherwise it posts to postNewUserPassWord with the phone number and SMS code passed from
 * ActivityRegisterGetCode. The speedy path handles its reply in an inline listener that marks the
 * password as set and opens NavigationFragmentActivity2. The registration path replies through
 * MyHandler, which opens ActivitySignIn on success.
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
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.VolleyNetWork;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码的类
 **/
public class ActivityRegisterSetPassword extends BaseActivity implements View.OnClickListener {

	private Button sureButton;
	private TextView agreementTextView;
	private EditText setPassWordEditText, verifyPassWordEditText;
	private String phoneNum = "";
	/**
	 * The SMS code accepted on the previous screen, sent here as phoneCode together with the new
	 * password.
	 */
	private String code = "";
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_setpassword);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("注册");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}

	// 初始化数据方法
	private void init() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		code = getIntent().getStringExtra("code");
		agreementTextView = (TextView) findViewById(R.id.agreement);
		setPassWordEditText = (EditText) findViewById(R.id.setpassword);
		verifyPassWordEditText = (EditText) findViewById(R.id.verifypassword);
		agreementTextView.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agreement: // 跳转协议
				startActivity(new Intent(this, AgreementActivity.class));
				break;
			case R.id.title_back:
				this.finish();
				break;
			case R.id.sure:
				// Only the lower bound is checked: a 5-character password is rejected, and a
				// 20-character one passes.
				if (setPassWordEditText.getText().toString().length() < 6) {
					ShowToast("请输入6~16位的密码");
					break;
				}
				// An empty confirmation gets its own message before the mismatch check runs.
				if (verifyPassWordEditText.getText().toString().equals("")) {
					ShowToast("请确认密码");
					break;
				}
				if (!setPassWordEditText.getText().toString().equals(verifyPassWordEditText.getText().toString())) {
					ShowToast("两次输入密码不一致");
					break;
				}
				// Disabled before either request is sent. Network errors and non-"0" statuses
				// re-enable it; success leaves it disabled while the next screen opens.
				sureButton.setClickable(false);
				Map<String, String> map;
				// 根据isSpeedy选择设置密码的接口
				if (this.getIntent().getBooleanExtra("isSpeedy", false)) {
					map = new HashMap<>();
					map.put("userId", MyApplication.user.userID);
					map.put("userNum", MyApplication.user.userNum);
					map.put("passWord", setPassWordEditText.getText().toString());
					new VolleyNetWork(ActivityRegisterSetPassword.this, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ActivityRegisterSetPassword.this.dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Any status other than "0", or an unparsable reply, re-enables
								// the button and returns before any local state changes.
								if (!jsonObject.getString("status").equals("0")) {
									ShowToast(jsonObject.getString("msg"));
									sureButton.setClickable(true);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sureButton.setClickable(true);
								return;
							}
							// The local flag is set only after the server has confirmed, and the
							// next screen receives an activity extra of 0.
							MyApplication.user.approve.isPwd = true;
							Intent intent = new Intent(ActivityRegisterSetPassword.this, NavigationFragmentActivity2.class);
							intent.putExtra("activity", 0);
							startActivity(intent);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sureButton.setClickable(true);
							ActivityRegisterSetPassword.this.dialog.dismiss();
							ShowToast("网络错误，稍后重试");
						}
					}, "http://api.example:7090/account/setPassword", map).NetWorkPost();
				}else{
					map = new HashMap<>();
					map.put("phoneNum", phoneNum);
					map.put("phoneCode", code);
					map.put("passWord", setPassWordEditText.getText().toString());
					new VolleyNetWork(ActivityRegisterSetPassword.this, myHandler, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sureButton.setClickable(true);
							ActivityRegisterSetPassword.this.dialog.dismiss();
							ShowToast("网络错误，稍后重试");
						}
					}, "http://api.example:7090/account/postNewUserPassWord", map).NetWorkPost();
				}
				// Shown for both branches after the request is queued; each reply and error path
				// dismisses it.
				dialog.show();
				break;
		}
	}

	// 由于Handler会造成内存泄漏所以加入static和弱引用
	static class MyHandler extends Handler {
		WeakReference<ActivityRegisterSetPassword> mActivity;
		MyHandler(ActivityRegisterSetPassword activity) {
			mActivity = new WeakReference<ActivityRegisterSetPassword>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ActivityRegisterSetPassword theActivity = mActivity.get();
			switch (msg.what) {
			case 0:// 接通网方法
				theActivity.dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String status = jsonObject.getString("status");
					// On success the button text changes and it stays disabled; on any other
					// status the server's msg is shown and the button is re-enabled.
					if (status.equals("0")) {
						theActivity.ShowToast("注册成功");
						theActivity.sureButton.setText("注册成功");
						Intent intent = new Intent(theActivity, ActivitySignIn.class);
						theActivity.startActivity(intent);
					} else {
						theActivity.ShowToast(jsonObject.getString("msg"));
						theActivity.sureButton.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
