/*
 * Posts one add-to-cart request for the logged-in user and reports the outcome as a toast.
 * AddShopCar shows a loading dialog before posting, and either the Handler (reply received) or the
 * error listener dismisses it. The reply reaches the Handler as a Message whose obj holds the
 * response text, and only its "msg" field is shown, whatever the status.
 */
package com.jaltavan.member.mall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShopCarUtils {

	public Toast toast;
	public LoadingDialog dialog;
	Context context;

	public AddShopCarUtils(Context context) {
		dialog = new LoadingDialog(context);
		this.context = context;
	}

	public void AddShopCar(String deliveryAddressId, String productId, String skuId, String number) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("deliveryAddressId", deliveryAddressId);
		map.put("productId", productId);
		map.put("skuId", skuId);
		map.put("number", number);
		dialog.show();
		new VolleyNetWork(context, handler,
				error, MallUrl.URL
				+"/shop/cart/setUserCart",map, 0).NetWorkPost();

	}


	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// The response text is read from msg.obj; a non-JSON reply is only printed, after the
			// dialog has already been dismissed.
			String obj = msg.obj.toString();
			try {
				ShowToast(new JSONObject(obj).optString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowToast("网络错误，请检查网络");
			dialog.dismiss();
		}
	};
	/**
	 * Replaces any visible toast, and logs instead of throwing if building or showing the toast
	 * fails.
	 */
	public void ShowToast(String message) {
		try {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, message,
					Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			Log.e("error", "e====" + e.getMessage());
		}
	}
}
