/*
 * Shows a splash screen and, after three seconds, opens a guide screen on first launch or the main
 * navigation screen otherwise, then closes itself. Meanwhile, if an account and password are
 * stored, it posts a login request and passes it the handler, whose case 0 parses a JSON login
 * reply. On success, that reply fills the shared user object and saves the home location in the
 * app preferences.
 */
package com.jaltavan.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.activity.GuidanceActivity;
import com.jaltavan.member.activity.NavigationFragmentActivity2;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	Toast makeText;
	/**
	 * The handler holds the activity only through a weak reference, so a pending delayed message
	 * does not keep the activity in memory.
	 */
	private MyHandler myHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Navigation is queued 3000 ms ahead while login runs at the same time, so the user
		// profile may or may not be loaded when the next screen opens.
		Message msg = myHandler.obtainMessage();
		msg.what = 1;
		myHandler.sendMessageDelayed(msg, 3000);
		singIn();
		ShareSDK.initSDK(getApplicationContext());

	}

	static class MyHandler extends Handler {

		WeakReference<MainActivity> mActivity;

		MyHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity theActivity = mActivity.get();
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					Log.i("TAG", msg.obj.toString());
					// Status "0" is success; any other status shows the server's "msg" text as a
					// toast.
					if (jsonObject.getString("status").equals("0")) {
						Gson gson = new Gson();
						String data = jsonObject.get("data").toString();
						UserInfo userInfo = gson.fromJson(data, UserInfo.class);
						// The phone number comes from the stored account, not from the reply data.
						userInfo.phone = MyApplication.userInfoSp.getString("account", "");
						MyApplication.user = userInfo;
						// Money is reformatted to two decimals, for example "12.5" becomes
						// "12.50".
						MyApplication.user.money = String.format("%.2f", Double.valueOf(MyApplication.user.money));
						// Each home field is written only when present, so a null field keeps
						// whatever value was saved earlier.
						SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
						if (MyApplication.user.longitude != null)
							mEditor.putFloat("home_longitude", Float.valueOf(MyApplication.user.longitude));
						if (MyApplication.user.latitude != null)
							mEditor.putFloat("home_latitude", Float.valueOf(MyApplication.user.latitude));
						if (MyApplication.user.address != null)
							mEditor.putString("home_addr", MyApplication.user.address);
						mEditor.commit();
					} else {
						theActivity.ShowToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// "isfrist" defaults to true, so the guide shows once, and the flag is then stored
				// as false.
				if (MyApplication.preferences.getBoolean("isfrist", true)) {
					Intent intent = new Intent(theActivity, GuidanceActivity.class);
					theActivity.startActivity(intent);
					SharedPreferences.Editor mEditor = MyApplication.preferences.edit();
					mEditor.putBoolean("isfrist", false);
					mEditor.commit();
				} else {
					Intent intent = new Intent(theActivity, NavigationFragmentActivity2.class);
					theActivity.startActivity(intent);
				}
				// Finishing removes the splash screen, so Back does not return to it.
				theActivity.finish();
				break;
			}
		}
	}

	private void singIn() {
		SharedPreferences sharedPreferences = MyApplication.userInfoSp;
		String phone = sharedPreferences.getString("account", "");
		// Login is attempted only when both the stored account and the stored password are
		// non-empty.
		if (!phone.equals("") && !sharedPreferences.getString("password", "").equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", sharedPreferences.getString("account", ""));
			map.put("passWord", sharedPreferences.getString("password", ""));
			map.put("equipmentCode", 1 + "");
			VolleyNetWork work = new VolleyNetWork(this, myHandler, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ShowToast("网络错误，稍后重试");

				}
			}, "http://if.member-api.example:7090/account/getloginReturnUserInfo", map);

			work.NetWorkPost();
		}
	}

	public void ShowToast(String text) {
		// Cancelling the previous toast makes a new message replace it instead of queuing behind
		// it.
		if (makeText != null) {
			makeText.cancel();
		}
		makeText = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		makeText.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user cannot leave the splash screen before navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
