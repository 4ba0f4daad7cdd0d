/*
 * A dialog that shows itself as soon as it is constructed and ignores touches outside it. Its yes
 * button dismisses it and then finishes the hosting screen when the context is an Activity.
 */
package com.jaltavan.member.utilclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaltavan.member.R;

/** 佣金转入成功的提示；确定后关闭所在页面 */
public class TXDialog extends Dialog {

	public TXDialog(final Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialig_tx_layout);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		show();
	}

}
