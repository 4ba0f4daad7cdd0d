/*
 * Signs a member in with a phone number and an SMS code instead of a password. The send button
 * first asks the server for a code, and the reply goes to MyHandler rather than to a listener; the
 * handler starts the countdown on the button when sending succeeded. The sure button is enabled
 * once the phone field holds at least 11 characters, and it then posts the phone and code. On
 * success, the user JSON becomes MyApplication.user, the home location goes to preferences, the
 * push token is registered, and the user goes to either the main navigation screen or password
 * setup.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.Verify;
import com.jaltavan.member.view.CountDownButton;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySignInSpeedy extends BaseActivity implements
		View.OnClickListener {

	private EditText accountEditText;
	private EditText codeEditText;
	/**
	 * Holds the resend state: Normal lets a code be requested, and CountDowning is set once the
	 * server confirms that a code was sent.
	 */
	private CountDownButton countDownButton;
	private Button sureButton;

	/**
	 * Captured when login is sent, so the success callback stores the number that was actually
	 * submitted.
	 */
	private String account;

	/**
	 * Created with the activity; it keeps only a weak reference, so a reply that arrives after the
	 * screen is gone does not keep it in memory.
	 */
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_speedy);
		((TextView) findViewById(R.id.tv_title)).setText("快捷登录");
		ImageButton back=(ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
	}

	private void init() {
		accountEditText = (EditText) findViewById(R.id.account);
		codeEditText = (EditText) findViewById(R.id.code);
		countDownButton = (CountDownButton) findViewById(R.id.send);
		sureButton = (Button) findViewById(R.id.sure);
		countDownButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// Starts gray and unclickable because the phone field is empty, until the watcher below
		// sees enough characters.
		sureButton.setBackgroundResource(R.drawable.button_gray_shape);
		sureButton.setClickable(false);
		accountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here: 10 characters keep the button disabled and 11
				// or more enable it, while the number's format is checked only when a code is
				// requested.
				if (s.length() < 11) {
					sureButton.setBackgroundResource(R.drawable.button_gray_shape);
					sureButton.setClickable(false);
				} else {
					sureButton.setBackgroundResource(R.color.msg_detail_btn);
					sureButton.setClickable(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.send:
				String phoneTem = accountEditText.getText().toString();
				// A rejected number gets the warning string and no request; a valid one posts type
				// "4", the same type the login request sends.
				if (!Verify.verifyPhone(phoneTem)) {
					ShowToast(getResources().getString(R.string.phone_warning));
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNum", phoneTem);
					map.put("type", "4");
					countDownButton.setState(CountDownButton.State.Normal);
					// Success replies are handled by myHandler, which is passed in place of a
					// listener; errors come here and reset the button for another try.
					new VolleyNetWork(this, myHandler, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							countDownButton.setState(CountDownButton.State.Normal);
							dialog.dismiss();
							ShowToast("网络错误，稍后重试");
						}
					}, "http://api.example:7090/account/postSendSMSCode", map)
							.NetWorkPost();
					dialog.show();
				}
				break;
			case R.id.sure:
				// Only the length is checked, so "12345" is refused while any six or more
				// characters are sent to the server.
				if (codeEditText.getText().toString().length() < 6) {
					ShowToast("请输入6位验证码");
				} else {
					account=accountEditText.getText().toString();
					Map<String, String> mapOther = new HashMap<String, String>();
					mapOther.put("phoneNum", account);
					mapOther.put("phoneCode", codeEditText.getText().toString());
					mapOther.put("type", "4");
					mapOther.put("equipmentCode", "1");
					new VolleyNetWork(this, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							sureButton.setClickable(true);
							dialog.dismiss();
							System.out.println(response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("status").equals("0")) {
									// 登陆成功并获取用户个人信息
									ShowToast("登录成功");
									Gson gson = new Gson();
									String data = jsonObject.get("data")
											.toString();
									UserInfo userInfo = gson.fromJson(data,
											UserInfo.class);
									MyApplication.user = userInfo;
									MyApplication.user.phone = account;
									SharedPreferences.Editor mEditor = MyApplication.preferences
											.edit();
									if (MyApplication.user.longitude != null)
										mEditor.putFloat("home_longitude", Float
												.valueOf(MyApplication.user.longitude));
									if (MyApplication.user.latitude != null)
										mEditor.putFloat("home_latitude", Float
												.valueOf(MyApplication.user.latitude));
									if (MyApplication.user.address != null)
										mEditor.putString("home_addr",
												MyApplication.user.address);
									mEditor.commit();
									
									// Push registration is best-effort: it is skipped without a
									// token, and its reply and errors are ignored.
									if (XGPushConfig.getToken(getApplicationContext()) != null)
									{
										MyApplication.tokenId=XGPushConfig.getToken(getApplicationContext());
										Map<String,String> map=new HashMap<String, String>();
										map.put("userId", MyApplication.user.userID);
										map.put("type", "1");
										map.put("tokenId", MyApplication.tokenId);
										new VolleyNetWork(ActivitySignInSpeedy.this,new Response.Listener<String>() {

											@Override
											public void onResponse(String response) {
												System.out.println();
											}},
											new Response.ErrorListener() {

												@Override
												public void onErrorResponse(VolleyError error) {
												}
										},"http://api.example:7090/account/push", map).NetWorkPost();
									}
									
									// approve.isPwd tells whether the account already has a
									// password. If it does, the user goes to the main navigation
									// screen; otherwise ActivityRegisterSetPassword opens with
									// isSpeedy set to true so the user can set one.
									if (MyApplication.user.approve.isPwd) {
										// 设置过密码，跳转到首页
										Intent intent=new Intent(ActivitySignInSpeedy.this, NavigationFragmentActivity2.class);
										intent.putExtra("activity",0);
										startActivity(intent);
									} else {
										// 未设置密码，跳转到修改密码界面
										Intent intent = new Intent(
												ActivitySignInSpeedy.this,
												ActivityRegisterSetPassword.class);
										intent.putExtra("isSpeedy", true);
										startActivity(intent);
									}
								} else {
									// 登陆信息有误
									ShowToast(jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							sureButton.setClickable(true);
							dialog.dismiss();
							ShowToast("网络错误，稍后重试");

						}
					}, "http://api.example:7090/account/getPhoneLogin",
							mapOther).NetWorkPost();
					// Disabled while the login request is in flight to stop duplicate submissions;
					// both callbacks enable it again.
					sureButton.setClickable(false);
					dialog.show();
				}
				break;
		}
	}
	
	// Handles the response of the SMS code request
	static class MyHandler extends Handler{
		
		WeakReference<ActivitySignInSpeedy> mActivity;
		
		MyHandler(ActivitySignInSpeedy activity) {
			mActivity = new WeakReference<ActivitySignInSpeedy>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Returns early when the activity has been collected, so a late reply never touches
			// released views.
			ActivitySignInSpeedy theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			// Only a what of 0 is handled, with obj holding the reply text; a status other than
			// "0" shows the server's msg and leaves the button ready to request again.
			case 0:
				theActivity.dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getString("status").equals("0")) {
						theActivity.ShowToast("发送成功");
						theActivity.countDownButton.setState(CountDownButton.State.CountDowning);
					} else {
						theActivity.ShowToast(jsonObject.getString("msg"));
						theActivity.countDownButton.setState(CountDownButton.State.Normal);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
