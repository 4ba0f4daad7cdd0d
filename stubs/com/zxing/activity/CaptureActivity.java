// Stand-in for the zxing Android scanner's CaptureActivity (a camera device): no code is ever in view, so it answers its caller as a scanner left without a code does: finishes with RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
