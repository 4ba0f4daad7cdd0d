/*
 * Shows an email entry screen whose back button finishes the activity and whose delete icon
 * empties the email field.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class AddEmailActivity extends BaseActivity {
	ImageView title_back,xg_useremail_del;
	TextView tv_title;
	EditText xg_useremail_edt;
	Button xg_useremail_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_email);
		InitView();

	}

	private void InitView() {
		title_back = (ImageView)findViewById(R.id.title_back);
		xg_useremail_del = (ImageView)findViewById(R.id.xg_useremail_del);
		tv_title = (TextView)findViewById(R.id.tv_title);

		xg_useremail_edt = (EditText)findViewById(R.id.xg_useremail_edt);
		xg_useremail_go = (Button)findViewById(R.id.xg_useremail_go);

		title_back.setOnClickListener(click);
		xg_useremail_del.setOnClickListener(click);
		xg_useremail_go.setOnClickListener(click);
	}
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){

				case R.id.title_back:

					finish();

					break;
				case R.id.xg_useremail_del:
					// Clears only the text field; nothing else on the screen changes.
					xg_useremail_edt.setText("");
					break;
			}
		}
	};
}
