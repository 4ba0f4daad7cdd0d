/*
 * A TextWatcher base class that forwards only onTextChanged to the abstract textChanged, passing
 * the text as a String; the other two callbacks do nothing.
 */
package com.jaltavan.member.util;

import android.text.Editable;
import android.text.TextWatcher;

/** 只需实现 textChanged 的 TextWatcher */
public abstract class TextChanged implements TextWatcher {

	public abstract void textChanged(String s, int i, int i2, int i3);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The arguments keep their order, so i, i2 and i3 receive start, before and count.
		textChanged(s.toString(), start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
