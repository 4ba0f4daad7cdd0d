/*
 * Shared base for screens. onCreate builds a LoadingDialog that ShowDialog reuses, and ShowToast
 * keeps a single live toast. setAtyTitle wires a title bar from the current layout, and ShowImg
 * loads pictures through the application-wide Volley ImageLoader.
 */
package com.jaltavan.member;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;

public class BaseActivity extends Activity {

	public LoadingDialog dialog;
	public HashMap<String, String> httpMap = new HashMap<String, String>();
	ImageLoader.ImageListener listener_img;
	public Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created here, so ShowDialog only works after a subclass has called
		// super.onCreate.
		dialog = new LoadingDialog(this);
	}

	Toast makeText;
	public void ShowDialog(String text) {

		dialog.setText(text);
		dialog.show();
	}

	public void ShowToast(String text) {
		// Cancelling the previous toast first means rapid calls replace the message instead of
		// queuing behind it.
		try {
			if (makeText != null) {
				makeText.cancel();
			}
			makeText = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			makeText.show();
		} catch (Exception e) {
			Log.e("error", "e====" + e.getMessage());
		}
	}

	public void setAtyTitle(String string) {
		// This needs a layout already set that contains tv_title and title_back, and the back
		// button then finishes this screen.
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		ImageButton title_back = (ImageButton) this.findViewById(R.id.title_back);
		tv_title.setText(string);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void ShowImg(ImageView view, String url) {
		// picture_perch is shown both while the image loads and when loading fails.
		listener_img = ImageLoader.getImageListener(view, R.drawable.picture_perch,
				R.drawable.picture_perch);
		MyApplication.imageLoader.get(url, listener_img);
	}

}
