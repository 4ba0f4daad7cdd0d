/*
 * Registers itself on the given EditText when constructed. It forwards each change together with
 * that EditText, so one callback can serve several fields and tell them apart.
 */
package com.jaltavan.member.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** 把 EditText 的文字变化连同该 EditText 交给回调 */
public class MyTextWatcher implements TextWatcher {

	public interface myTextWatcher {
		void onTextChanged(EditText et, String str);
	}

	EditText et;
	myTextWatcher watcher;

	public MyTextWatcher(EditText et, myTextWatcher watcher) {
		this.et = et;
		this.watcher = watcher;
		et.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s holds the field's whole text after the change, not just the inserted part.
		watcher.onTextChanged(et, s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
