/*
 * Signs a member in with account and password. The sure button posts both to the login endpoint.
 * On success, the returned user JSON becomes MyApplication.user, the credentials and home location
 * are written to shared preferences, the push token is registered with the server, and the screen
 * named by the "type" extra is opened. A saved account from userInfoSp pre-fills the account
 * field. The title bar's back and register buttons, plus the forgot-password and quick sign-in
 * links, all go through the single onClick switch.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySignIn extends BaseActivity implements View.OnClickListener {

	private EditText accountEditText;
	private EditText passwordEditText;
	private TextView speedyTextView;
	private TextView forgetTextView;
	private Button sureButton;

	/**
	 * Copied from the fields when the request is sent, so the success callback stores the same
	 * values even if the user edits the fields while waiting.
	 */
	private String account;
	private String password;
	/**
	 * Chooses where to go after login; it is read once in onCreate, where a missing extra gives 0
	 * and so the default branch.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		((TextView)findViewById(R.id.tv_title)).setText("登录");
		ImageButton back=(ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		TextView register=(TextView) findViewById(R.id.title_tv_go);
		register.setText("注册");
		register.setVisibility(View.VISIBLE);
		register.setOnClickListener(this);
		type = getIntent().getIntExtra("type", 0);
		init();
	}

	private void init() {
		accountEditText = (EditText) findViewById(R.id.account);
		passwordEditText = (EditText) findViewById(R.id.password);
		speedyTextView = (TextView) findViewById(R.id.signin_speedy);
		forgetTextView = (TextView) findViewById(R.id.forget_password);
		sureButton = (Button) findViewById(R.id.sure);

		speedyTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// Only a non-empty saved account is written back, so on a first launch the field stays
		// empty.
		if(!MyApplication.userInfoSp.getString("account", "").equals("")){
			accountEditText.setText(MyApplication.userInfoSp.getString("account", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.sure:
			// If either field is empty, such as an account with a blank password, this shows a
			// toast and sends nothing.
			if (accountEditText.getText().toString().equals("")
					|| passwordEditText.getText().toString().equals("")) {
				ShowToast("请输入账号和密码");
			} else {
				account=accountEditText.getText().toString();
				password=passwordEditText.getText().toString();
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("passWord",password);
				map.put("equipmentCode", "1");
				new VolleyNetWork(this, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						sureButton.setClickable(true);
						Log.i("login", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A status of "0" means success; any other value shows the server's
							// msg text, and malformed JSON is only printed, which leaves the user
							// on this screen.
							if (jsonObject.getString("status").equals("0")) {
								// 登陆成功并获取用户个人信息
								ShowToast("登录成功");
								Gson gson=new Gson();
								String data=jsonObject.get("data").toString();
								UserInfo userInfo=gson.fromJson(data, UserInfo.class);
								MyApplication.user=userInfo;
								MyApplication.user.phone=account;
								// Normalises the balance to two decimals by way of a double, so
								// "12.5" is stored as "12.50".
								MyApplication.user.money=String.format("%.2f", Double.valueOf(MyApplication.user.money));

								SharedPreferences mUserSp=MyApplication.userInfoSp;
								// Each commit writes synchronously, so the account and password
								// are on disk before the next screen opens, and init reads the
								// account back on the next visit.
								mUserSp.edit().putString("account", account).commit();
								mUserSp.edit().putString("password", password).commit();
								SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
								// Coordinates arrive as strings and are saved as floats; a null
								// field is skipped, which keeps whatever value was stored before.
								if (MyApplication.user.longitude != null)
									mEditor.putFloat("home_longitude", Float.valueOf(MyApplication.user.longitude));
								if (MyApplication.user.latitude != null)
									mEditor.putFloat("home_latitude", Float.valueOf(MyApplication.user.latitude));
								if (MyApplication.user.address != null)
									mEditor.putString("home_addr", MyApplication.user.address);
								mEditor.commit();
								
								// Registration runs only when the push library already holds a
								// token; its reply is printed and failures are ignored, so login
								// goes on either way.
								if (XGPushConfig.getToken(ActivitySignIn.this) != null) {
									MyApplication.tokenId=XGPushConfig.getToken(getApplicationContext());
									Map<String,String> map=new HashMap<String, String>();
									map.put("userId", MyApplication.user.userID);
									map.put("type", "1");
									map.put("tokenId", MyApplication.tokenId);
									System.out.println("sign===token="+MyApplication.tokenId);
									new VolleyNetWork(ActivitySignIn.this,new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											System.out.println(response);
										}},
										new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
											}
									},"http://api.example:7090/account/push", map).NetWorkPost();
								}
								switch (type) {
								case 1:
									Intent intent1=new Intent(ActivitySignIn.this, CommunityActivitysActivity.class);
									// CLEAR_TOP with SINGLE_TOP returns to an existing instance of
									// that screen and removes the activities above it, instead of
									// stacking a new one.
									intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
									ActivitySignIn.this.startActivity(intent1);
									break;

								default:
									Intent intent=new Intent(ActivitySignIn.this, NavigationFragmentActivity2.class);
									intent.putExtra("activity",0);
									startActivity(intent);
									break;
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
						// Restores the button and hides the progress dialog so the user can try
						// again.
						sureButton.setClickable(true);
						dialog.dismiss();
						ShowToast("网络错误，稍后重试");

					}
				},  "http://api.example:7090/account/getloginReturnUserInfo",map).NetWorkPost();
				// Shown after the request is queued; both callbacks dismiss it.
				dialog.show();
			}
			break;
		case R.id.forget_password:
			Intent intent=new Intent(ActivitySignIn.this, ForgetPassWordVerifyPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.signin_speedy:
			startActivity(new Intent(ActivitySignIn.this, ActivitySignInSpeedy.class));
			break;
		case R.id.title_tv_go:
			startActivity(new Intent(this, ActivityRegister.class));
			break;
		}
	}
}
