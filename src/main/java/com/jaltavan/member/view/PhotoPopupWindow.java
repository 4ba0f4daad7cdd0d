/*
 * A focusable, full-width popup shown at the bottom of the screen. Any of its buttons closes it,
 * and camera or gallery hands off to PhotoUtil's takePhoto or pickPhoto. The two-argument showpop
 * also remembers which ImageView and which index the picture is for. The caller can read these
 * back through getImageView and getIndex when the photo result arrives.
 */
package com.jaltavan.member.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaltavan.member.R;
import com.jaltavan.member.util.PhotoUtil;

/** 底部弹出：拍照 / 从相册选择 / 取消 **/
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	private PhotoUtil photoUtil;
	private ImageView imageView;
	private int index;

	public PhotoPopupWindow(Activity activity, PhotoUtil photoUtil) {
		super(LayoutInflater.from(activity).inflate(R.layout.pop_photo, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.photoUtil = photoUtil;
		// A background drawable lets the focusable popup close on an outside touch on older
		// Android versions. The transparent colour keeps the layout's own look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().findViewById(R.id.pop_btn_camera).setOnClickListener(this);
		getContentView().findViewById(R.id.pop_btn_photo).setOnClickListener(this);
		getContentView().findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * The one-argument form leaves imageView and index as the last two-argument call set them.
	 */
	public void showpop(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** anchor：要显示所选图片的ImageView，index：第几张 **/
	public void showpop(View anchor, int index) {
		// The cast requires anchor to be an ImageView; any other view throws ClassCastException.
		this.imageView = (ImageView) anchor;
		this.index = index;
		showpop(anchor);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means cancel needs no case of its own.
		dismiss();
		switch (v.getId()) {
		case R.id.pop_btn_camera:
			photoUtil.takePhoto();
			break;
		case R.id.pop_btn_photo:
			photoUtil.pickPhoto();
			break;
		}
	}
}
