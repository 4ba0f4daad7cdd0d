/*
 * Shows the delivery-address layout on creation and does nothing more, after BaseActivity's
 * onCreate runs.
 */
package com.jaltavan.member.mall.activity;

import android.os.Bundle;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;

public class DeliveryAddressAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_deliveryaddress);
	}
	
	
	
}
