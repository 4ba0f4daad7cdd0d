/*
 * Lets the signed-in user recover a payment password by SMS: it shows the stored phone from
 * MyApplication.user, asks the server to text a code, then checks the typed code before opening
 * SetPayPasswordActivity. Both requests go through VolleyNetWork with the same handler and error
 * listener. The last constructor argument (0 for sending, 1 for verifying) comes back as msg.what,
 * which tells the handler which reply it got. A loading dialog opens before each request and is
 * dismissed in the handler or in the error listener.
 */
package com.jaltavan.member.activity;

import android.app.Activity;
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
import com.jaltavan.member.view.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 找回支付密码
 */
public class FindPayPasswordActivity extends BaseActivity {


    ImageButton title_back;//返回按钮
    TextView tv_title;//标题

    TextView find_paypass_phone;
    CountDownButton find_paypass_getyz;//获取验证码
    EditText find_paypass_edt;//验证码
    Button find_paypass_go;//下一步

    /**
     * Static reference set to the newest instance in InitView, so other screens can reach this one
     * through the class; it keeps pointing at the last instance created.
     */
    public static Activity mactivity;
    /**
     * Holds the code as typed when Verification ran; the success branch for request 1 forwards
     * this value, so edits made afterwards are not sent on.
     */
    String verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpaypassword);
        InitView();
    }

    private void InitView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("找回支付密码");

        find_paypass_phone = (TextView) findViewById(R.id.find_paypass_phone);
        // MyApplication.user must already be set when this screen opens, because its phone is used
        // here and in both requests.
        find_paypass_phone.setText(MyApplication.user.phone);

        mactivity = this;
        find_paypass_getyz = (CountDownButton) findViewById(R.id.find_paypass_getyz);
        find_paypass_edt = (EditText) findViewById(R.id.find_paypass_edt);
        find_paypass_go = (Button) findViewById(R.id.find_paypass_go);

        title_back.setOnClickListener(click);
        find_paypass_getyz.setOnClickListener(click);
        find_paypass_go.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.find_paypass_getyz:
                    GetVerification();
                    break;
                case R.id.find_paypass_go:
                    Verification();
                    break;
            }
        }
    };

    /**
     * The trailing 0 passed to VolleyNetWork marks the reply as msg.what 0, which the handler uses
     * to start the countdown.
     */
    public void GetVerification() {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", MyApplication.user.phone);

        map.put("type", "5");
        ShowDialog("加载中...");
        new VolleyNetWork(this, handler, error, "http://api.example:7090/account/postSendSMSCode", map, 0).NetWorkPost();
    }

    public void Verification() {
        verification = find_paypass_edt.getText().toString();

        // An empty field shows a toast and sends nothing; otherwise the same phone and type go out
        // with the code, tagged 1.
        if (verification != null && !verification.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("phoneNum", MyApplication.user.phone);

            map.put("type", "5");
            map.put("phoneCode", verification);
            ShowDialog("加载中...");
            new VolleyNetWork(this, handler, error, "http://api.example:7090/account/verifySendSMSCode", map, 1).NetWorkPost();
        } else {
            ShowToast("请输入验证码");
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog is dismissed before parsing, so it closes even when the reply is not
            // valid JSON; a parse failure is only logged and shows no toast.
            dialog.dismiss();
            String s = msg.obj.toString();
            try {
                JSONObject jo = new JSONObject(s);
                // optInt returns 0 when status is missing, so a reply with no status takes the
                // success branch.
                int status = jo.optInt("status");
                if (status == 0) {//成功
                    switch (msg.what) {
                        case 0:
                            // The countdown starts only after the server confirms the send, not on
                            // the click itself.
                            find_paypass_getyz.setState(CountDownButton.State.CountDowning);
                            ShowToast("发送成功");
                            break;
                        case 1:
                            Intent intent = new Intent(FindPayPasswordActivity.this, SetPayPasswordActivity.class);
                            // The next screen receives the already-verified code under "yz"
                            // together with type 2.
                            intent.putExtra("type", 2);
                            intent.putExtra("yz", verification);
                            startActivity(intent);
                            break;
                    }

                } else {
                    ShowToast(jo.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by both requests; without the dismiss the loading dialog would stay open after a
     * network failure.
     */
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dialog.dismiss();
            ShowToast("网络错误，稍后重试");
        }
    };
}
