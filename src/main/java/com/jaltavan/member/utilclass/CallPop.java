/*
 * Builds a full-screen PopupWindow from pop_call_layout whose button shows the phone number.
 * Tapping that button dials through CallDialPhone, while tapping cancel or the surrounding area
 * dismisses the popup. With isShow, the "time" TextView is also made visible. The window is built
 * once in the constructor, so ShowPopupWindow can show the same instance again.
 */
package com.jaltavan.member.utilclass;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.util.CallDialPhone;

public class CallPop {
	Context context;
	String phone;
	LayoutInflater inflater;
	PopupWindow mPopupWindow;

	public CallPop(Context context, String phone) {
		// Leaves the "time" view hidden.
		this(context, phone, false);
	}

	public CallPop(Context context, String phone, Boolean isShow) {
		this.context = context;
		this.phone = phone;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_call_layout, null);
		Button pop_btn_call = (Button) view.findViewById(R.id.pop_btn_call);
		Button pop_btn_no = (Button) view.findViewById(R.id.pop_btn_no);
		pop_btn_call.setText(phone);
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A non-null background is needed on older Android versions for outside touches and the
		// back key to dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);// 设置此参数后此PopupWindow才能捕获到手势事件
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 监听
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// click is set by a field initializer, which runs before this constructor body, so it is
		// non-null here.
		pop_btn_call.setOnClickListener(click);
		pop_btn_no.setOnClickListener(click);
		// Unboxes the Boolean, so passing null throws NullPointerException.
		if (isShow) {
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setVisibility(View.VISIBLE);
		}
	}

	public void ShowPopupWindow(View view) {
		// Gravity with zero offsets; since the window is MATCH_PARENT in both directions, it
		// covers the screen.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_btn_call:
				// Dialing leaves the popup open.
				new CallDialPhone(context).dialPhoneNumber(phone);
				break;
			case R.id.pop_btn_no:
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

}
