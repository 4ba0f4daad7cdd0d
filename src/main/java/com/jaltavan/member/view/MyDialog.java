/*
 * A titleless confirm dialog whose width is a fraction of the screen width, with chainable setters
 * for its message and its confirm action. The layout is only set in onCreate, which runs when the
 * dialog is first shown, so setText and setSureListener can find their views only after showDialog
 * has been called, as in showDialog().setText(...).setSureListener(...).
 */
package com.jaltavan.member.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavan.member.R;

public class MyDialog extends Dialog {
    Context context;
    /**
     * Fraction of the screen width, e.g. 0.8 on a 1080-pixel-wide screen gives (int)(1080 * 0.8) =
     * 864 pixels.
     */
    float width;

    public MyDialog(Context context, float width) {
        super(context, R.style.dialog);
        this.context = context;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, because window features cannot be requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deletemsg);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int length = (int) (m.widthPixels * width);
        lp.width = length;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public MyDialog setSureListener(View.OnClickListener listener) {
        Button cancel = (Button) findViewById(R.id.cancel);
        Button sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(listener);
        // The cancel button always just dismisses; only the confirm button gets the caller's
        // listener, which has to dismiss the dialog itself if it should close.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return this;
    }

    public MyDialog setText(String text) {
        TextView mTextView = (TextView) findViewById(R.id.title);
        mTextView.setText(text);
        return this;
    }

    public MyDialog showDialog() {
        show();
        return this;
    }
}
