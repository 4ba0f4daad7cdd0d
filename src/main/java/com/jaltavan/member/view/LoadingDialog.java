/*
 * A dialog in the progressDialog style. Its layout is set in the constructor, so setText can
 * change the message any time after construction.
 */
package com.jaltavan.member.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jaltavan.member.R;

/** 加载中对话框：转圈 + 提示文字 **/
public class LoadingDialog extends Dialog {

	private TextView loading;

	public LoadingDialog(Context context) {
		super(context, R.style.progressDialog);
		setContentView(R.layout.ui_dialog_loading);
		loading = (TextView) findViewById(R.id.loading);
	}

	public void setText(String text) {
		loading.setText(text);
	}
}
