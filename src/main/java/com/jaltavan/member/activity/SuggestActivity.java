/*
 * Sends user feedback to the server. The confirm button builds a form map from MyApplication.user
 * and the two text fields. It posts the map through VolleyNetWork and shows the inherited dialog
 * until one of the two callbacks dismisses it. On a reply, the server's msg is shown as a toast,
 * and the screen closes only when status is "0".
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements View.OnClickListener{
	private EditText suggestEditText,contactEditText;
	private Button sureButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		((TextView)findViewById(R.id.tv_title)).setText("意见反馈");
		ImageButton back = (ImageButton)findViewById(R.id.title_back);
		back.setOnClickListener(this);
		init();
		
	}
	private void init(){
		suggestEditText = (EditText)findViewById(R.id.suggest);
		contactEditText = (EditText)findViewById(R.id.contact);
		sureButton = (Button)findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.sure:
			// Only the suggestion text is required.
			if (suggestEditText.getText().toString().equals("")) {
				ShowToast("请输入你的意见");
			}else {
				// roleType is fixed at "1"; the role id and number come from the logged-in user
				// held in MyApplication.user.
				Map<String, String> map = new HashMap<String, String>();
				map.put("roleType", "1");
				map.put("roleId", MyApplication.user.userID);
				map.put("roleNum", MyApplication.user.userNum);
				map.put("content",suggestEditText.getText().toString());
				// The contact field may be blank, in which case an empty string is sent.
				map.put("contact",contactEditText.getText().toString());
				
				new VolleyNetWork(SuggestActivity.this, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							// A reply that is not JSON or lacks msg or status throws
							// JSONException, which is caught and printed, and the screen stays
							// open.
							JSONObject jsonObject = new JSONObject(response);
							ShowToast(jsonObject.getString("msg"));
							
							if (jsonObject.getString("status").equals("0")) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try block so the dialog is dismissed whether parsing
						// succeeded or failed.
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ShowToast("网络错误，稍后重试");
					}
				},"http://api.example:7090/account/writeSuggest", map).NetWorkPost();
				// Shown after the request is handed to NetWorkPost; both the success and error
				// callbacks dismiss it.
				dialog.show();
			}
			
			break;
		}
	}

}
