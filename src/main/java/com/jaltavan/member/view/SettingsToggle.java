/*
 * Reads the label, colour, preference key and both indicator drawables from XML, then loads the
 * saved state. After that, each click flips the state, swaps the right-hand drawable and writes
 * the new value back. Without a prefName the toggle starts on and its state lives only in memory.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.member.R;

/**
 * 设置开关：文字 + 右侧开/关图标，点击切换；状态存在 "setting" 里 prefName 指定的键下（默认开），
 * 与 MyApplication.settingSp 同一个文件。
 */
public class SettingsToggle extends TextView implements View.OnClickListener {

	private SharedPreferences sp;
	private String prefName;
	private Drawable ovalOn, ovalOff;
	private boolean on;

	public SettingsToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsToggle);
		if (a.hasValue(R.styleable.SettingsToggle_text)) {
			setText(a.getString(R.styleable.SettingsToggle_text));
		}
		if (a.hasValue(R.styleable.SettingsToggle_textColor)) {
			setTextColor(a.getColor(R.styleable.SettingsToggle_textColor, 0));
		}
		prefName = a.getString(R.styleable.SettingsToggle_prefName);
		ovalOn = a.getDrawable(R.styleable.SettingsToggle_oval_background_on);
		ovalOff = a.getDrawable(R.styleable.SettingsToggle_oval_background_off);
		a.recycle();
		// Missing drawables fall back to the platform checkbox images, so setOn always has
		// something to show.
		if (ovalOn == null) {
			ovalOn = getResources().getDrawable(android.R.drawable.checkbox_on_background);
		}
		if (ovalOff == null) {
			ovalOff = getResources().getDrawable(android.R.drawable.checkbox_off_background);
		}
		sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// A null prefName short-circuits, so the preferences are not read. A key that was never
		// written reads as true.
		setOn(prefName == null || sp.getBoolean(prefName, true));
		setOnClickListener(this);
	}

	private void setOn(boolean on) {
		this.on = on;
		setCompoundDrawablesWithIntrinsicBounds(null, null, on ? ovalOn : ovalOff, null);
	}

	@Override
	public void onClick(View v) {
		// setOn runs first, so the field already holds the new value that is saved below; for
		// example, true becomes false and false is stored.
		setOn(!on);
		if (prefName != null) {
			// apply writes in the background, so the click does not wait for disk.
			sp.edit().putBoolean(prefName, on).apply();
		}
	}
}
