/*
 * An AlertDialog with a custom two-button layout that shows itself as soon as it is constructed.
 * onCreate sets the layout and wires both buttons to onClick. Any click closes the dialog, and
 * sure first starts the area chooser.
 */
package com.jaltavan.member.mall.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.activity.AdressAreaActivity;

/**
 * Shown (by its constructor) when a signed-in user adds to the cart without a delivery community.
 * "sure" opens AdressAreaActivity to choose one as the default.
 */
public class AddAddressDialog extends AlertDialog implements View.OnClickListener {

	public AddAddressDialog(Context context) {
		super(context);
		// Calling show here triggers onCreate, where the content and listeners are set, so callers
		// only need to construct the dialog.
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_addr);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			Intent intent = new Intent(getContext(), AdressAreaActivity.class);
			// The flag is sent as the int 1 under the key "default", so the receiving activity
			// must read it as an int.
			intent.putExtra("default", 1);
			getContext().startActivity(intent);
			break;
		}
		// This runs for every button, which is why cancel needs no case of its own.
		dismiss();
	}
}
