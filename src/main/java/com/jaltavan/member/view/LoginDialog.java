/*
 * A yes/no prompt asking the user to log in, built on the shared delete-message layout with its
 * title text replaced. Confirming opens ActivitySignIn with the stored type as the "type" extra
 * and then closes the dialog; cancelling only closes it.
 */
package com.jaltavan.member.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.activity.ActivitySignIn;

public class LoginDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Passed unchanged to the sign-in screen; stays 0 when the one-argument constructor is used.
     */
    private int type;
    public LoginDialog(Context context) {
        super(context);
    }

    public LoginDialog(Context context,int type) {
        super(context);
        this.type = type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deletemsg);
        TextView title = (TextView) findViewById(R.id.title);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button sure = (Button) findViewById(R.id.sure);
        // The title is fixed here, so whatever title the layout holds is always replaced by the
        // login question.
        title.setText("您还没有登录，是否现在登录？");
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                Intent intent_login = new Intent(getContext(), ActivitySignIn.class);
                intent_login.putExtra("type",type);
                getContext().startActivity(intent_login);
                dismiss();
                break;
        }
    }
}
