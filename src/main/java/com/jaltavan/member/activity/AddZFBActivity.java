/*
 * Binds an account to the current user. The send button asks BoundZFBUtils for a verification code
 * to the phone stored on MyApplication.user. btn_sure stays disabled until that request's handler
 * reply (case 4) has status "0"; that reply also starts the countdown and restyles the button.
 * Submitting validates the account format, the code and the name, then posts them with the user
 * id, number and phone. A successful reply sets result 1 and finishes the activity.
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
import com.jaltavan.member.utilclass.BoundZFBUtils;
import com.jaltavan.member.view.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddZFBActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton title_back;
	private EditText zfb_zh,name,yzm;
	private CountDownButton send;
	private Button btn_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_zfb);
		InitView();
	}
	private  void InitView(){
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定支付宝");

		zfb_zh = (EditText)findViewById(R.id.zfb_zh);
		name = (EditText)findViewById(R.id.name);
		yzm = (EditText)findViewById(R.id.yzm);

		send = (CountDownButton) findViewById(R.id.send);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// Starting disabled forces a successful code request before any submit can run.
		btn_sure.setEnabled(false);
		title_back.setOnClickListener(click);
		send.setOnClickListener(click);
		btn_sure.setOnClickListener(click);
	}
	 View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case  R.id.title_back:
					finish();
					break;
				case R.id.send:
					// The code goes to the stored user phone, not to a field on this screen, which
					// is why the form has no phone input.
					String phoneNum = MyApplication.user.phone;
				    ShowDialog("");
					BoundZFBUtils.SendYZ(AddZFBActivity.this, phoneNum, "8", handler,error);
					break;
				case R.id.btn_sure:
					AddZFB();
					break;
			}
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String Response = msg.obj.toString();
			JSONObject obj;
			// Each reply dismisses the dialog shown before its request, whatever its status.
			dialog.dismiss();
			switch (msg.what){
				case 4:
					try {
						JSONObject objc = new JSONObject(Response);
						if(objc.optString("status").equals("0")){

							send.setState(CountDownButton.State.CountDowning);
							btn_sure.setBackgroundResource(R.color.msg_detail_btn);
							btn_sure.setEnabled(true);
						}else{

							ShowToast(objc.optString("msg"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case  1:
					try {
						obj = new JSONObject(Response);
						if(obj.optString("status").equals("0")){
							ShowToast("绑定成功");
							// Result code 1 tells the caller that binding succeeded.
							setResult(1,new Intent());
							finish();
						}else{
							ShowToast(obj.optString("msg"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
			}

		}

	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {

			dialog.dismiss();
			ShowToast("网络错误，请检查网络");
		}
	};
	//绑定支付宝账户
	public void AddZFB(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("userId",MyApplication.user.userID);
		map.put("userNum",MyApplication.user.userNum);
		String	vercode  = yzm.getText().toString(); //验证码
		String userName  = name.getText().toString();
		String codeNo  = zfb_zh.getText().toString();

			// The account must be 11 characters starting with "1", or pass BoundZFBUtils.isEmail;
			// for example "13800000000" passes and "23800000000" fails unless it is an email. Only
			// then are the code and the name checked for emptiness.
			if((codeNo.length()==11 && codeNo.substring(0,1).equals("1")) || BoundZFBUtils.isEmail(codeNo)){
				if(vercode==null || vercode.equals("")){
					ShowToast("请填写验证码");
				}else if(codeNo == null || codeNo.equals("")){
					ShowToast("请填写支付宝账户");
				}else if(userName == null || userName.equals("")){
					ShowToast("请填写您的真实姓名");
				}else {
					map.put("vercode",vercode);
					map.put("codeNo",codeNo);
					map.put("userName",userName);
					// The stored user phone is sent with the code, matching the number the code
					// was requested for.
					map.put("phone", MyApplication.user.phone);
					ShowDialog("");
					BoundZFBUtils.addZFB(this, handler, error, map);
				}
			}else {
				ShowToast("支付宝账号不合法");
			}
	}
}
