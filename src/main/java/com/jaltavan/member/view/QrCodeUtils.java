/*
 * Shows QR codes and handles scanned ones. The static showQrCode draws a string as a QR image in a
 * full-screen popup. qrCode posts a scanned URL together with the logged-in account to the server,
 * then uses the reply's status and type to open a shop's details or to open the URL in another
 * app. An instance holds the Context used for requests, activities and toasts, and ShowToast
 * reuses one Toast field so each message replaces the last.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.bean.QrCodeResultInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeUtils {
    private Context context;
    /**
     * Shared by all instances; used only to map the reply's data object.
     */
    private static Gson gson = new Gson();
    public QrCodeUtils(Context context) {
        this.context = context;
    }

    public static void showQrCode(final Context context, View view, String time) {
        View mView = LayoutInflater.from(context).inflate(R.layout.popup_code, null);
        ImageView imageView = (ImageView) mView.findViewById(R.id.codeimage);
        final PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup is shown before the bitmap is drawn, so if encoding fails it stays up with an
        // empty image until tapped.
        mPopupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        try {
            // 210 density-independent pixels, e.g. 420 pixels at density 2.0, passed to the
            // encoder as the image size.
            int height = (int) (210*MyApplication.density);
            Bitmap image = EncodingHandler.createQRCode(time,height);
            imageView.setImageBitmap(image);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void qrCode(final String url){
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // When no user is logged in, nothing is sent and no dialog is shown.
        if (MyApplication.user.userID != null){
            Map<String, String> map = new HashMap<>();
            map.put("accountId",MyApplication.user.userID);
            map.put("accountNum",MyApplication.user.userNum);
            map.put("accountType","1");
            map.put("url",url);
            VolleyNetWork network = new VolleyNetWork(context, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's message is toasted whatever the status.
                        ShowToast(jsonObject.getString("msg"));
                        if(jsonObject.getString("status").equals("0")){
                            QrCodeResultInfo qrCodeResultInfo = gson.fromJson(jsonObject.optJSONObject("data").toString(), QrCodeResultInfo.class);
                            // Type 2 opens the shop given by shopId; types 1 and 3, and any other
                            // value, do nothing. A non-numeric type throws, and the catch below
                            // takes it.
                            switch (Integer.valueOf(qrCodeResultInfo.type)){
                                case 1:

                                    break;
                                case 2:
                                    Intent intent = new Intent(context, MerchantsDetailsActivity.class);
                                    intent.putExtra("id",qrCodeResultInfo.shopId);
                                    context.startActivity(intent);
                                    break;
                                case 3:
                                    break;
                            }
                        }
                        // Status "2" hands the original scanned URL to whatever app can view it,
                        // such as a browser.
                        if(jsonObject.getString("status").equals("2")){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    }catch (Exception e){
                    }
                    // Reached whether or not parsing threw, because the catch above takes every
                    // exception, so the loading dialog always closes once a reply arrives.
                    loadingDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadingDialog.dismiss();
                    ShowToast("网络错误，稍后重试");
                }
            }, "http://api.example:7090//qrCode",map);
            network.NetWorkPost();
            // Shown after the request is queued; both the reply path and the error path dismiss
            // it.
            loadingDialog.show();
        }
    }
    Toast makeText;
    public void ShowToast(String msg) {
        // Cancelling the previous toast makes a quick run of messages show only the newest one
        // rather than queueing them.
        if (makeText != null)
            makeText.cancel();
        makeText = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        makeText.show();
    }
}
