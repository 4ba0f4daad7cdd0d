/*
 * Adds a voucher to the signed-in user's account, or asks the user to sign in first. GetVouchers
 * reads the current user from MyApplication.user. With no user ID it shows a two-button prompt
 * whose buttons both go to the shared click listener. Otherwise it shows the loading dialog and
 * posts the request through VolleyNetWork. The reply reaches the handler under the message code
 * given to the constructor, and failures go to the supplied error listener.
 */
package com.jaltavan.member.utilclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**<!-- 获取优惠券到我的优惠券中 -->
 */
public class GetVouchersUtils {

	/**
	 * Set once by the constructor and reused for every request; msgwhat is the code the handler
	 * sees for the voucher reply.
	 */
	Context context;
	LoadingDialog loadingDialog;
	Response.ErrorListener error;
	Handler handler;
	int msgwhat;

	public GetVouchersUtils(Context context,LoadingDialog loadingDialog,Response.ErrorListener error,Handler handler,int msgwhat) {
		this.context = context;
		this.loadingDialog = loadingDialog;
		this.error = error;
		this.handler = handler;
		this.msgwhat = msgwhat;
	}
	
	public void GetVouchers(String voucherId){
		String user_id = MyApplication.user.getUserID();
		if (user_id == null) {
			// The dialog is kept in mDialog so the click listener can dismiss it later; each call
			// made without a user ID replaces it.
			mDialog = new AlertDialog.Builder(context).create();
			mDialog.show();
			Window mWindow = mDialog.getWindow();
			// The custom layout is set after show(), and title, cancel and sure are then looked up
			// in that window.
			mWindow.setContentView(R.layout.dialog_deletemsg);
			TextView title = (TextView) mWindow.findViewById(R.id.title);
			Button cancel = (Button) mWindow.findViewById(R.id.cancel);
			Button sure = (Button) mWindow.findViewById(R.id.sure);
			title.setText("您还没有登录，是否现在登录？");
			cancel.setOnClickListener(click);
			sure.setOnClickListener(click);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", user_id);
			map.put("userNum", MyApplication.user.getUserNum());
			map.put("voucherId", voucherId);
			loadingDialog.show();

			VolleyNetWork volleyNetWork = new VolleyNetWork(context, handler, error, "http://api.voucher-app.example:7090/account/postGetVoucher", map, msgwhat);
			volleyNetWork.NetWorkPost();
		}
	}

	/**
	 * Shared with click; it stays null until GetVouchers has shown a prompt, and in this class the
	 * listener is attached only to that prompt's buttons.
	 */
	AlertDialog mDialog;
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				// Confirming opens ActivitySignIn from the stored context before closing the
				// prompt; cancel only closes it.
				Intent intent = new Intent(context, ActivitySignIn.class);
				context.startActivity(intent);
				mDialog.dismiss();
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			}
		}
	};
}
