/*
 * Second step of rebinding the phone: after XGPhoneOldActivity has verified the old number, this
 * screen reuses the same layout to take a new number and its SMS code. GetVerification posts a
 * code request tagged 0, and Verification posts the bind request tagged 1. One handler receives
 * both replies and branches on msg.what. On a successful bind it updates the in-memory user and
 * the saved account, then finishes both the old-number screen, through its static mActivity, and
 * itself. The phoneNum field carries the submitted number from Verification to the handler.
 */
package com.jaltavan.member.activity;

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

public class XGPhoneNewActivity extends BaseActivity {
    ImageButton title_back;
    TextView tv_title;
    TextView xg_phone_yzm;
    TextView xg_phone_new;
    // 获取验证码
    CountDownButton xg_phone_getyz;
    EditText xg_phone_edt;
    EditText xg_code_edt;
    Button xg_phone_go;
    TextView xg_phone_yz;
    /**
     * Only Verification sets this field. GetVerification uses a local variable of the same name,
     * so asking for a code never changes the number the handler saves.
     */
    String phoneNum;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 标题返回按钮
                case R.id.title_back:
                    finish();
                    break;
                // 获取验证码
                case R.id.xg_phone_getyz:
                    GetVerification();
                    break;
                // 下一步 或者 提交
                case R.id.xg_phone_go:
                    Verification();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgold_phone);
        InitView();
    }

    private void InitView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        xg_phone_yzm = (TextView) findViewById(R.id.xg_phone_yzm);
        xg_phone_new = (TextView) findViewById(R.id.xg_phone_new);
        xg_phone_getyz = (CountDownButton) findViewById(R.id.xg_phone_getyz);
        xg_phone_edt = (EditText) findViewById(R.id.xg_phone_edt);
        xg_code_edt = (EditText) findViewById(R.id.xg_code_edt);
        xg_phone_go = (Button) findViewById(R.id.xg_phone_go);

        tv_title.setText("修改绑定手机");
        // Turns the shared layout into the new-number form by emptying the field, changing its
        // hint and relabelling the button as submit.
        xg_phone_edt.setText("");
        xg_phone_edt.setHint("请输入新的手机号");
        xg_phone_go.setText("提交");
        title_back.setOnClickListener(click);
        xg_phone_go.setOnClickListener(click);
        xg_phone_getyz.setOnClickListener(click);

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            String response = msg.obj.toString();
            try {
                JSONObject obj = new JSONObject(response);
                int status = obj.optInt("status");
                if (status == 0) {
                    // Case 0 is the code request and case 1 is the bind request, matching the last
                    // argument each method passes to VolleyNetWork.
                    switch (msg.what) {
                        case 0:
                            // The countdown starts only after the server accepts the send; a
                            // rejected send shows the server's msg instead.
                            xg_phone_getyz.setState(CountDownButton.State.CountDowning);
                            break;
                        case 1:
                            ShowToast("修改成功");
                            MyApplication.user.phone = phoneNum;
                            // The saved "account" is set to the new number along with the user
                            // object's phone, so both hold the same value.
                            MyApplication.userInfoSp.edit().putString("account", phoneNum).commit();
                            // Relies on XGPhoneOldActivity having set mActivity in its onCreate
                            // earlier in this process.
                            XGPhoneOldActivity.mActivity.finish();
                            finish();
                            break;
                    }
                } else {
                    // Any non-zero status, for either request, shows the server's msg and leaves
                    // the screen as it is.
                    ShowToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ;
    };
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dialog.dismiss();
            ShowToast("网络错误，稍后重试");
        }
    };

    public void GetVerification() {
        // Only emptiness is checked here, not the number's format. The type sent is "2", while the
        // old-number screen sends "6".
        String phoneNum = xg_phone_edt.getText().toString();
        if (phoneNum != null && !phoneNum.equals("")) {
            Map<String, String> map = new HashMap<>();
            map.put("phoneNum", phoneNum);
            map.put("type", "2");
            ShowDialog("加载中...");
            new VolleyNetWork(XGPhoneNewActivity.this, handler, error,
                    "http://if.member.example:7090/account/postSendSMSCode", map, 0).NetWorkPost();
        } else {
            ShowToast("请输入手机号");
        }
    }

    public void Verification() {
        phoneNum = xg_phone_edt.getText().toString();
        String verification = xg_code_edt.getText().toString();
        // Both fields must be non-empty. The number is checked first, so with both fields empty
        // the phone prompt appears.
        if (phoneNum != null && !phoneNum.equals("")) {
            if (verification != null && !verification.equals("")) {
                Map<String, String> map = new HashMap<>();
                map.put("modifyPhoneNum", phoneNum);
                map.put("userId", MyApplication.user.userID);
                map.put("userNum", MyApplication.user.userNum);
                map.put("phoneCode", verification);
                ShowDialog("加载中...");
                new VolleyNetWork(XGPhoneNewActivity.this, handler, error,
                        "http://if.member.example:7090/account/postBoundNewPhone", map, 1).NetWorkPost();
            } else {
                ShowToast("请输入验证码");
            }
        } else {
            ShowToast("请输入手机号");
        }
    }
}
