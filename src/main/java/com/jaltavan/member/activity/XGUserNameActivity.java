/*
 * Lets the member change the login name. The entered text is trimmed, checked for emptiness and
 * posted with the user's id and number, and the handler applies the result. The trimmed text is
 * kept in the name field so that, once the server replies with status 0, the handler can copy it
 * into MyApplication.user.userName and close the screen. The delete icon only empties the field
 * and sends nothing.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class XGUserNameActivity extends BaseActivity {

    ImageButton title_back;
    TextView tv_title;
    ImageView xg_username_del;
    EditText xg_username_edt;
    Button xg_username_go;
    /**
     * SetName writes this before each request and the handler reads it. If the user edits the
     * field while waiting, the name applied is still the one submitted.
     */
    String name;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 标题返回按钮
                case R.id.title_back:
                    finish();
                    break;
                // 删除按钮
                case R.id.xg_username_del:
                    xg_username_edt.setText("");
                    break;
                // 提交按钮
                case R.id.xg_username_go:
                    SetName();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgusername);
        InitView();
    }

    private void InitView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        xg_username_del = (ImageView) findViewById(R.id.xg_username_del);
        tv_title = (TextView) findViewById(R.id.tv_title);
        xg_username_edt = (EditText) findViewById(R.id.xg_username_edt);
        xg_username_go = (Button) findViewById(R.id.xg_username_go);

        tv_title.setText("修改用户名");
        title_back.setOnClickListener(click);
        xg_username_del.setOnClickListener(click);
        xg_username_go.setOnClickListener(click);

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, so it closes even when the body fails to parse. A
            // JSONException is only printed and the screen stays open.
            dialog.dismiss();
            String response = msg.obj.toString();
            try {
                JSONObject obj = new JSONObject(response);
                int status = obj.optInt("status");
                if (status == 0) {
                    ShowToast("修改成功");
                    // Only the in-memory user is updated. Unlike the phone change, nothing is
                    // written to userInfoSp here.
                    MyApplication.user.userName = name;
                    finish();
                } else {
                    ShowToast(obj.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowToast("网络异常");
            dialog.dismiss();
        }
    };

    private void SetName() {
        // Because of the trim, "  " counts as empty and " bob " is sent as "bob".
        name = xg_username_edt.getText().toString().trim();
        if (name == null || name.equals("")) {
            ShowToast("请输入用户名");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("userId", MyApplication.user.userID);
            map.put("userNum", MyApplication.user.userNum);
            map.put("loginName", name);
            // The dialog opened here is closed by either the handler or the error listener,
            // whichever receives the outcome.
            ShowDialog("加载中...");
            new VolleyNetWork(XGUserNameActivity.this, handler, error,
                    "http://if.member.example:7090/account/updateLoginName", map, 1).NetWorkPost();
        }

    }
}
