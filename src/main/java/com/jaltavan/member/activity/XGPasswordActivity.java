/*
 * Lets a signed-in member change the login password. The click listener routes the back,
 * forgot-password and submit taps. XGPasswrod checks the three fields in order and posts the old
 * and new passwords together with the user's id and number. The handler reads the JSON reply on
 * the main thread. The new password stays in the new_passWord field between the submit and the
 * reply, so the handler can write it to the saved user info only after the server reports status
 * 0. Network failures arrive through the error listener instead, which also closes the progress
 * dialog opened before the request.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.graphics.Paint;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPasswordActivity extends BaseActivity {

    ImageButton title_back;
    TextView tv_title;
    TextView xg_forget;
    EditText xg_password_old;
    EditText xg_password_new;
    EditText xg_password_newagain;
    Button xg_password_go;
    /**
     * One listener serves all three clickable views wired in InitView, and each case matches a
     * view's id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 标题返回按钮
                case R.id.title_back:
                    finish();
                    break;
                // 忘记密码
                case R.id.xg_forget:
                    Intent intent = new Intent(XGPasswordActivity.this, ForgetPasswordSendCodeActivity.class);
                    // The forgot-password screen opens only when the user's phone is known; with a
                    // null phone the tap does nothing. That screen receives the phone and a flag
                    // saying the request came from here.
                    if (MyApplication.user.phone != null) {
                        intent.putExtra("phoneNum", MyApplication.user.phone);
                        intent.putExtra("isFormXG", true);
                        startActivity(intent);
                    }
                    break;
                // 修改密码
                case R.id.xg_password_go:
                    XGPasswrod();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitView must run after setContentView, because every findViewById lookup reads this
        // layout.
        setContentView(R.layout.actiivty_xg_password);
        InitView();
    }

    private void InitView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        xg_forget = (TextView) findViewById(R.id.xg_forget);
        xg_password_old = (EditText) findViewById(R.id.xg_password_old);
        xg_password_new = (EditText) findViewById(R.id.xg_password_new);
        xg_password_newagain = (EditText) findViewById(R.id.xg_password_newagain);
        xg_password_go = (Button) findViewById(R.id.xg_password_go);
        // 下划线
        xg_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xg_forget.getPaint().setAntiAlias(true);

        title_back.setOnClickListener(click);
        xg_password_go.setOnClickListener(click);
        xg_forget.setOnClickListener(click);
    }

    /**
     * Receives the reply that VolleyNetWork posts, with the response body as msg.obj. The dialog
     * is dismissed first, so it closes even when the body is not valid JSON; a JSONException is
     * only printed and the screen stays open.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            String response = msg.obj.toString();
            try {
                JSONObject obj = new JSONObject(response);
                // optInt returns 0 when "status" is missing, so a reply without that key takes the
                // success branch.
                int status = obj.optInt("status");
                if (status == 0) {
                    // The saved password is replaced only when one was stored before. An empty or
                    // absent entry stays empty, so a login that kept a password keeps working, and
                    // one that did not stays without one.
                    if (!MyApplication.userInfoSp.getString("password", "").equals("")) {
                        MyApplication.userInfoSp.edit()
                                .putString("password", new_passWord).commit();
                    }
                    finish();
                }
                // The server's msg is shown in both outcomes; on success this runs after finish().
                ShowToast(obj.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };
    /**
     * XGPasswrod writes this before the request and the handler reads it, so it holds the password
     * that was actually sent.
     */
    private String new_passWord;
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dialog.dismiss();
            ShowToast("网络错误，稍后重试");
        }
    };

    /**
     * The checks run in order and stop at the first failure: old password present, new password
     * present, new password at least 6 characters, confirmation present, confirmation equal. For
     * example, a new password of "abc12" shows the 6~16 prompt even when the confirmation is
     * empty.
     */
    public void XGPasswrod() {
        String old_passWord = xg_password_old.getText().toString();
        new_passWord = xg_password_new.getText().toString();
        String new_pw_too = xg_password_newagain.getText().toString();
        if (old_passWord != null && !old_passWord.equals("")) {
            if (new_passWord != null && !new_passWord.equals("")) {

                if (new_passWord.length() < 6) {
                    ShowToast("请输入6~16位的密码");
                } else if (new_pw_too != null && !new_pw_too.equals("")) {
                    if (!new_passWord.equals(new_pw_too)) {
                        ShowToast("两次新密码不一致");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", MyApplication.user.getUserID());
                        map.put("userNum", MyApplication.user.getUserNum());
                        map.put("passWord", old_passWord);
                        map.put("modifyPwd", new_passWord);
                        // The dialog is shown before the request so that either the handler or the
                        // error listener can dismiss it.
                        ShowDialog("");
                        new VolleyNetWork(XGPasswordActivity.this, handler, error,
                                "http://if.member.example:7090/account/postRevampPassWord", map, 0).NetWorkPost();
                    }
                } else {
                    ShowToast("请再次确认新密码");
                }
            } else {
                ShowToast("请输入新密码");
            }
        } else {
            ShowToast("请输入原密码");
        }
    }

}
