/*
 * First step of changing the payment password: the user enters the current six-character payment
 * password. The next button passes it to SetPayPasswordActivity as a result-returning request with
 * type 1. The forgot link opens FindPayPasswordActivity instead. When the started screen comes
 * back with any result data, this screen closes as well, so the user does not land on the
 * old-password step again.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class XGPayPasswordActivity extends BaseActivity {

    ImageButton title_back;
    TextView tv_title;
    EditText xg_paypass_yuan;
    Button xg_paypass_next;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                // 忘记支付密码
                case R.id.forget_pass:
                    Intent intent1 = new Intent(XGPayPasswordActivity.this, FindPayPasswordActivity.class);
                    startActivity(intent1);
                    break;
                // 下一步
                case R.id.xg_paypass_next:
                    // The old password is not sent to a server here; it travels in the "pw_y"
                    // extra for the next screen to use.
                    String pw_y = xg_paypass_yuan.getText().toString();
                    if (pw_y != null && !pw_y.equals("")) {
                        // The length must be exactly 6, so "12345" or "1234567" shows the format
                        // error. The characters themselves are not checked.
                        if (pw_y.length() == 6) {
                            Intent intent = new Intent(XGPayPasswordActivity.this, SetPayPasswordActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("pw_y", pw_y);
                            // Request code 1 is the one onActivityResult checks for.
                            startActivityForResult(intent, 1);
                        } else {
                            ShowToast("您输入的密码格式错误");
                        }
                    } else {
                        ShowToast("请输入原支付密码");
                    }
                    break;
            }
        }
    };
    TextView forget_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgpaypass);
        InitView();
    }

    private void InitView() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改支付密码");
        xg_paypass_yuan = (EditText) findViewById(R.id.xg_paypass_yuan);
        // forget_pass is assigned before the listeners are attached, even though it is declared
        // after the click field.
        forget_pass = (TextView) findViewById(R.id.forget_pass);
        xg_paypass_next = (Button) findViewById(R.id.xg_paypass_next);
        title_back.setOnClickListener(click);
        forget_pass.setOnClickListener(click);
        xg_paypass_next.setOnClickListener(click);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A null data Intent keeps this screen open. That is the case when the next screen
                // is left with back and no result is set. Any non-null data closes this screen,
                // whatever the resultCode.
                if (data != null)
                    finish();
                break;
        }
    }

}
