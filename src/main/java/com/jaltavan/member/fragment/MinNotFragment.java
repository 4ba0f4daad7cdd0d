/*
 * Inflates fragment_mine and wires its login and register buttons to onClick. Login starts
 * ActivitySignIn and register starts ActivityRegister. Neither start waits for a result, and a
 * click from any other id matches no case and does nothing.
 */
package com.jaltavan.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.ActivityRegister;
import com.jaltavan.member.activity.ActivitySignIn;

/**
 * 我的 (未登录): shown by NavigationFragmentActivity2 in place of MinFragment while there is no
 * user ID. Signing in returns to the host with "activity"=0, which switches to MinFragment.
 */
public class MinNotFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the root's layout parameters; the fragment container
		// then applies its own.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		view.findViewById(R.id.mine_login).setOnClickListener(this);
		view.findViewById(R.id.mine_register).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The case labels need the R.id values to be compile-time constants.
		switch (v.getId()) {
		case R.id.mine_login:
			startActivity(new Intent(getActivity(), ActivitySignIn.class));
			break;
		case R.id.mine_register:
			startActivity(new Intent(getActivity(), ActivityRegister.class));
			break;
		}
	}
}
