/*
 * First registration step: takes a phone number, checks it with Verify.verifyPhone, and posts it
 * to the SMS-code endpoint through VolleyNetWork. The reply is handled in MyHandler's what 0 case,
 * which parses the JSON and, on status "0", starts ActivityRegisterGetCode with the number.
 * Network failures go to the inline error listener instead. The sure button is disabled while a
 * request is in flight, and both the handler and the error listener re-enable it and dismiss the
 * inherited dialog.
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
import com.jaltavan.member.utilclass.Verify;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends BaseActivity implements View.OnClickListener {

	private Button sureButton;
	private EditText phoneEditText;
	/**
	 * Kept as a field because the handler, not onClick, builds the next screen's intent and needs
	 * the number that was sent.
	 */
	private String phoneNum = "";
	/**
	 * Created at field initialization and holds this activity only through a weak reference, so a
	 * pending reply does not keep the screen alive.
	 */
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("注册");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}

	// 初始化方法
	private void init() {
		phoneEditText = (EditText) findViewById(R.id.phone_num);
		sureButton = (Button) findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.sure:
			phoneNum = phoneEditText.getText().toString();
			// A failed check shows the warning and breaks before the button is disabled, so no
			// request is made and the user can retry.
			if (!Verify.verifyPhone(phoneNum)) {
				ShowToast(this.getResources().getString(R.string.phone_warning));
				break;
			}
			//不能重复点击
			sureButton.setClickable(false);
			// 调用网络访问获取验证码
			Map<String, String> map = new HashMap<>();
			// The same phoneNum and type "0" pair is sent by the resend button in
			// ActivityRegisterGetCode.
			map.put("phoneNum", phoneNum);
			map.put("type", "0");
			new VolleyNetWork(ActivityRegister.this, myHandler, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					sureButton.setClickable(true);
					ActivityRegister.this.dialog.dismiss();
					ShowToast("网络错误，稍后重试");
				}
			}, "http://api.example:7090/account/postSendSMSCode", map).NetWorkPost();
			// Shown after the request is queued; the handler and the error listener both dismiss
			// it.
			dialog.show();
			break;
		}

	}

	// 由于Handler会造成内存泄漏所以加入static和弱引用
	static class MyHandler extends Handler {
		WeakReference<ActivityRegister> mActivity;
		MyHandler(ActivityRegister activity) {
			mActivity = new WeakReference<ActivityRegister>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ActivityRegister theActivity = mActivity.get();
			switch (msg.what) {
			case 0:// 接通网方法
				// Re-enabled before parsing, so a malformed reply still leaves the button usable;
				// a JSONException only prints the trace.
				theActivity.sureButton.setClickable(true);
				theActivity.dialog.dismiss();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					// For example, a reply with status "0" shows a toast and moves on with
					// phoneNum; any other status shows the server's msg field and stays on this
					// screen.
					if (jsonObject.getString("status").equals("0")) {
						theActivity.ShowToast("发送成功");
						Intent intent = new Intent(theActivity,ActivityRegisterGetCode.class);
						intent.putExtra("phoneNum", theActivity.phoneNum);
						theActivity.startActivity(intent);
					}else{
						theActivity.ShowToast(jsonObject.getString("msg"));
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
