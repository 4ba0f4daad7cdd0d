/*
 * First step of the forgotten login password flow. The user enters a phone number and the code
 * drawn in a locally generated image. Both are checked on the device with no network call, and
 * then the phone number is passed to ForgetPasswordSendCodeActivity. The expected code is read
 * from the ImageUtils singleton right after the bitmap is created, so these two calls must stay in
 * this order.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.util.ImageUtils;
import com.jaltavan.member.utilclass.Verify;

public class ForgetPassWordVerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText codeEditText;
    private ImageView codeView;
    private Button changeButton;
    private Button sureButton;
    /**
     * The expected image code; replaced every time a new image is drawn.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword_verifyphone);
        ((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
        ImageButton back = (ImageButton) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        init();
    }

    private void init() {
        phoneEditText = (EditText) findViewById(R.id.phone);
        codeEditText = (EditText) findViewById(R.id.code);
        codeView = (ImageView) findViewById(R.id.verifycodeimage);
        changeButton = (Button) findViewById(R.id.change);
        sureButton = (Button) findViewById(R.id.sure);
        changeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        getVerifyImage();
    }

    private void getVerifyImage() {
        codeView.setImageBitmap(ImageUtils.getInstance().createBitmap());
        code = ImageUtils.getInstance().getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sure:
                // The phone number is checked first, and the image code is compared only once the
                // phone passes. The comparison ignores case, so typing "ab3x" matches "AB3X". A
                // wrong code draws a new image, so the retry must use the new one; an empty field
                // keeps the current image.
                if (Verify.verifyPhone(phoneEditText.getText().toString())) {
                    if (codeEditText.getText().toString().equals("")) {
                        ShowToast("请输入右侧验证码");
                    } else if (code
                            .equalsIgnoreCase(codeEditText.getText().toString())) {
                        Intent intent = new Intent(this, ForgetPasswordSendCodeActivity.class);
                        intent.putExtra("phoneNum", phoneEditText.getText().toString());
                        startActivity(intent);
                    } else {
                        getVerifyImage();
                        ShowToast("验证码错误，请重新输入");
                    }
                } else {
                    ShowToast(getResources().getString(R.string.phone_warning));
                }
                break;
            case R.id.change:
                getVerifyImage();
                break;
            default:
                break;
        }
    }

}
