/*
 * Sets, changes or resets the six-digit payment password. The Intent's "type" picks the request
 * fields and endpoint in SetPassword, which posts through VolleyNetWork. The reply goes to
 * handler, and network failures go to error. Both close the loading dialog. On success the handler
 * updates the shared user's approve flag and finishes with RESULT_OK.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.util.VolleyNetWork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码: "type" 0 sets the first one, 1 changes it ("pw_y" is the old one, from
 * XGPayPasswordActivity), 2 resets it with the SMS code "yz" (from FindPayPasswordActivity).
 * On success it marks approve.isPassWord and returns a non-null result Intent.
 */
public class SetPayPasswordActivity extends BaseActivity {

	/**
	 * Read once in onCreate, and used again by SetPassword and by the handler's success branch.
	 */
	private int type;
	private EditText set_paypass_1, set_paypass_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypassword);
		type = getIntent().getIntExtra("type", 0);
		// 0 gives the set title and 1 the change title. Any other value, including 2, gives the
		// recover title.
		setAtyTitle(type == 0 ? "设置支付密码" : type == 1 ? "修改支付密码" : "找回支付密码");
		set_paypass_1 = (EditText) findViewById(R.id.set_paypass_1);
		set_paypass_2 = (EditText) findViewById(R.id.set_paypass_2);
		Button xg_paypass_go = (Button) findViewById(R.id.xg_paypass_go);
		xg_paypass_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetPassword();
			}
		});
	}

	/**
	 * Checks both inputs before sending anything. It fills httpMap with the user's identity and
	 * the fields for the current type, then posts to that type's endpoint.
	 */
	private void SetPassword() {
		String pw = set_paypass_1.getText().toString();
		// The whole string must be six digits. For example "123456" passes, while "12345",
		// "1234567" and "12a456" are rejected.
		if (!pw.matches("\\d{6}")) {
			ShowToast("请输入6位数字支付密码");
			return;
		}
		// The confirmation field must match the first one exactly.
		if (!pw.equals(set_paypass_2.getText().toString())) {
			ShowToast("两次输入的密码不一致");
			return;
		}
		// httpMap belongs to BaseActivity, so a later tap overwrites these keys with the same
		// names.
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		String url;
		if (type == 0) {
			httpMap.put("payKey", pw);
			url = "http://api.example:7090/account/setPayPassword";
		} else if (type == 1) {
			httpMap.put("payKey", getIntent().getStringExtra("pw_y"));
			httpMap.put("modifyPwd", pw);
			url = "http://api.example:7090/account/postRevampPayPassWord";
		} else {
			httpMap.put("phoneNum", MyApplication.user.phone);
			httpMap.put("phoneCode", getIntent().getStringExtra("yz"));
			httpMap.put("modifyPwd", pw);
			url = "http://api.example:7090/account/postForgetPayPassWord";
		}
		ShowDialog("加载中...");
		new VolleyNetWork(this, handler, error, url, httpMap, 0).NetWorkPost();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// Only what == 0 is handled. Any other value closes the dialog and does nothing else.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					if (jo.optInt("status") == 0) {
						ShowToast("设置成功");
						// Marks the shared user as having a payment password, so screens that read
						// this flag see it without reloading.
						MyApplication.user.approve.isPassWord = true;
						// In reset mode the FindPayPasswordActivity screen is closed too, if its
						// static reference is set.
						if (type == 2 && FindPayPasswordActivity.mactivity != null) {
							FindPayPasswordActivity.mactivity.finish();
						}
						// The caller gets RESULT_OK with an empty, non-null Intent.
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						ShowToast(jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			dialog.dismiss();
			ShowToast("网络错误，稍后重试");
		}
	};
}
