/*
 * Final step of the forgotten login password flow. It receives the phone number and an
 * already-verified SMS code as extras, checks the two typed passwords on the device, and posts the
 * phone, code and new password. On success it goes either back to UserInfoActivity or on to
 * ActivitySignIn, chosen by the isFormXG extra, which also hides two text views at creation. The
 * confirm button is disabled while a request is in flight and re-enabled after a failed status or
 * a network error.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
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

public class ForgetPassWordSetNewActivity extends BaseActivity implements View.OnClickListener {
    ImageButton title_back;
    TextView tv_title;
    EditText forget_pass_new;//新密码
    EditText forget_pass_yes;//确认密码
    Button forget_pass_go;//确定
    /**
     * Looked up only when isFormXG is true; otherwise both remain null.
     */
    private TextView textView01, textView02;

    private String phoneNum = "";
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_setnew);
        title_back = (ImageButton) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");

        forget_pass_new = (EditText) findViewById(R.id.forget_pass_new);
        forget_pass_yes = (EditText) findViewById(R.id.forget_pass_yes);
        forget_pass_go = (Button) findViewById(R.id.forget_pass_go);

        title_back.setOnClickListener(this);
        forget_pass_go.setOnClickListener(this);

        if (getIntent().getBooleanExtra("isFormXG", false)) {
            textView01 = (TextView) findViewById(R.id.TextView01);
            textView02 = (TextView) findViewById(R.id.TextView02);
            textView01.setVisibility(View.GONE);
            textView02.setVisibility(View.GONE);
        }

        // These replace the "" defaults with whatever the extras hold, which is null if the sender
        // left them out.
        phoneNum = getIntent().getStringExtra("phoneNum");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.forget_pass_go:
                // The checks run in order and each ends at its first failure with break: length,
                // then empty confirmation, then match. Example: "abc12" has 5 characters and is
                // stopped here before the confirmation is looked at.
                if (forget_pass_new.getText().toString().length() < 6) {
                    ShowToast("请输入6~16的密码");
                    break;
                }
                if (forget_pass_yes.getText().toString().equals("")) {
                    ShowToast("请确认密码");
                    break;
                }
                if (!forget_pass_yes.getText().toString().equals(forget_pass_new
                        .getText().toString())) {
                    ShowToast("两次输入密码不一致");
                    break;
                }
                // Disabled before sending so repeated taps cannot post twice; on success it stays
                // disabled because the screen moves on.
                forget_pass_go.setClickable(false);
                Map<String, String> map = new HashMap<String, String>();
                map.put("phoneNum", phoneNum);
                map.put("phoneCode", code);
                map.put("modifyPwd", forget_pass_new.getText().toString());
                new VolleyNetWork(ForgetPassWordSetNewActivity.this, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status is compared as the string "0"; any other value shows the
                            // server's msg and makes the button usable again.
                            if (jsonObject.getString("status").equals("0")) {
                                ShowToast("设置成功");
                                Intent intent = new Intent();
                                if (getIntent().getBooleanExtra("isFormXG", false)) {
                                    intent.setClass(ForgetPassWordSetNewActivity.this, UserInfoActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP brings back an existing
                                    // UserInfoActivity in the task and removes the screens above
                                    // it, instead of stacking a new copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The saved password is overwritten only when one is already
                                    // stored, so a user who never saved a password does not get
                                    // one saved now.
                                    if (!MyApplication.userInfoSp.getString("password", "").equals("")) {
                                        MyApplication.userInfoSp.edit().putString("password", forget_pass_new.getText().toString()).commit();
                                    }
                                } else {
                                    intent.setClass(ForgetPassWordSetNewActivity.this, ActivitySignIn.class);
                                }
                                startActivity(intent);
                            } else {
                                ShowToast(jsonObject.getString("msg"));
                                forget_pass_go.setClickable(true);
                            }
                        } catch (JSONException e) {
                            // On a parse failure the button stays disabled and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        forget_pass_go.setClickable(true);
                        dialog.dismiss();
                        ShowToast("网络错误，稍后重试");
                    }
                }, "http://api.example:7090/account/postForgetNewPassWord", map).NetWorkPost();
                // The dialog is shown after the request is queued; every callback dismisses it.
                dialog.show();
                break;
            default:
                break;
        }
    }
}
