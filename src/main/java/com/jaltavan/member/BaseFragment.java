/*
 * Gives fragments a toast helper that cancels the toast still on screen before showing a new one,
 * so quick calls replace each other instead of queuing.
 */
package com.jaltavan.member;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

public class BaseFragment extends Fragment {

	Toast makeText;

	public void ShowToast(String text) {
		try {
			if (makeText != null) {
				makeText.cancel();
			}
			makeText = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
			makeText.show();
		} catch (Exception e) {
			Log.e("error", "e====" + e.getMessage());
		}
	}

}
