/*
 * Displays the activity_mydraw layout with no views wired, no data loaded and no click handling.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class MyDrawActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydraw);
	}

}
