/*
 * Middle step of the forgotten login password flow. It shows the phone number from the previous
 * step, asks the server to text a code, and then verifies the typed code before opening
 * ForgetPassWordSetNewActivity. The phone number, code and isFormXG flag are passed on to that
 * screen. Each request uses inline listeners; the dialog is shown after queuing and dismissed in
 * every callback. The send button's countdown starts only on a success status and is reset to
 * Normal on any refusal, parse error or network error.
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
import com.jaltavan.member.R;
import com.jaltavan.member.util.CallDialPhone;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.CountDownButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordSendCodeActivity extends BaseActivity implements View.OnClickListener {
    TextView phoneTextView;
    TextView callTextView;
    EditText codeEditText;
    Button sureButton;
    private CountDownButton countDownButton;
    /**
     * Looked up only when isFormXG is true; otherwise both remain null.
     */
    private TextView textView01, textView02;

    private String phoneNum = "";
    /**
     * Set only when confirm passes the length check, so the success callback forwards exactly the
     * code that was verified.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_sendcode);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("忘记密码");
        ImageButton back = (ImageButton) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        InitView();
    }

    private void InitView() {
        countDownButton = (CountDownButton) findViewById(R.id.send);
        phoneTextView = (TextView) findViewById(R.id.phone);
        callTextView = (TextView) findViewById(R.id.tel);
        codeEditText = (EditText) findViewById(R.id.code);
        sureButton = (Button) findViewById(R.id.sure);

        countDownButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        callTextView.setOnClickListener(this);

        if (getIntent().getBooleanExtra("isFormXG", false)) {
            textView01 = (TextView) findViewById(R.id.TextView01);
            textView02 = (TextView) findViewById(R.id.TextView02);
            textView01.setVisibility(View.GONE);
            textView02.setVisibility(View.GONE);
        }

        // Taken from the extra with no check; if the extra is missing, the value is used unchanged
        // in both requests.
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneTextView.setText(phoneNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                Map<String, String> map = new HashMap<String, String>();
                map.put("phoneNum", phoneNum);
                //1：找回密码
                map.put("type", "1");
                new VolleyNetWork(ForgetPasswordSendCodeActivity.this, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("0")) {
                                ShowToast("发送成功");
                                countDownButton.setState(CountDownButton.State.CountDowning);
                            } else {
                                ShowToast(jsonObject.getString("msg"));
                                // Resetting to Normal lets the user ask for a code again right
                                // after a refused send.
                                countDownButton.setState(CountDownButton.State.Normal);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the verify reply, a parse failure here also resets the button
                            // and shows the network toast.
                            countDownButton.setState(CountDownButton.State.Normal);
                            ShowToast("网络错误，稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        countDownButton.setState(CountDownButton.State.Normal);
                        dialog.dismiss();
                        ShowToast("网络错误，稍后重试");
                    }
                }, "http://api.example:7090/account/postSendSMSCode", map).NetWorkPost();
                dialog.show();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.sure:
                // Only a minimum length of 6 is checked; the server decides whether the code is
                // right. Example: "12345" is stopped here, while "1234567" is sent.
                if (codeEditText.getText().toString().length() < 6) {
                    ShowToast("请输入6位验证码");
                    break;
                }
                // Disabled to block double submission; every reply or error makes it clickable
                // again, including success, so the button works if the user comes back to this
                // screen.
                sureButton.setClickable(false);
                code = codeEditText.getText().toString();
                Map<String, String> mapOther = new HashMap<String, String>();
                mapOther.put("phoneNum", phoneNum);
                //1：找回密码
                mapOther.put("type", "1");
                mapOther.put("phoneCode", code);
                new VolleyNetWork(ForgetPasswordSendCodeActivity.this, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        sureButton.setClickable(true);
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("0")) {
                                ShowToast("验证成功");
                                Intent intent = new Intent(ForgetPasswordSendCodeActivity.this, ForgetPassWordSetNewActivity.class);
                                intent.putExtra("phoneNum", phoneNum);
                                intent.putExtra("code", code);
                                // The flag is relayed so the next screen knows whether to hide its
                                // texts and where to go after success.
                                intent.putExtra("isFormXG", getIntent().getBooleanExtra("isFormXG", false));
                                startActivity(intent);
                            } else {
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
                }, "http://api.example:7090/account/verifySendSMSCode", mapOther).NetWorkPost();
                dialog.show();
                break;
            case R.id.tel:
                // Dials a fixed service number through CallDialPhone; no request is made.
                new CallDialPhone(this).dialPhoneNumber("000-55501234");
                break;
            default:
                break;
        }
    }
}
