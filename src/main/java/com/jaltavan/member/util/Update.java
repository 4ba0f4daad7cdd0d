/*
 * Checks a version endpoint and, when the server reports a higher versionCode than the installed
 * package, shows a confirmation dialog whose confirm button opens the download URL through an
 * ACTION_VIEW intent. updateAPK is a separate path: it queues the APK with DownloadManager, stores
 * the returned id in downloadId, and registers CompleteReceiver. On DOWNLOAD_COMPLETE the receiver
 * matches that id and launches the package installer on the saved file. The receiver rebuilds the
 * file path from the fileName field, not from updateAPK's argument, so the two must name the same
 * file.
 */
package com.jaltavan.member.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.MyDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {
	private Context context;
	/**
	 * Id returned by enqueue; the receiver uses it to ignore completion broadcasts for other
	 * downloads.
	 */
	private long downloadId;
	/**
	 * Default name, used until updata finds a newer version and replaces it with a versioned name.
	 */
	private String fileName = "leshangbang.apk";
	private LoadingDialog loadingDialog;

	public Update(Context context) {
		this.context = context;
		loadingDialog = new LoadingDialog(context);
	}

	/**
	 * Posts fixed appType and equipmentCode values; the loading dialog stays up until either
	 * listener dismisses it.
	 */
	public void updata() {

		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("appType", "1");
		map.put("equipmentCode", "1");
		new VolleyNetWork(context, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so the dialog closes even when the reply is malformed
				// and the catch blocks only log.
				loadingDialog.dismiss();
				System.out.println(response);
				try {
					JSONObject json = new JSONObject(response);
					// Any status other than "0" ends here silently with no prompt.
					if (json.getString("status").equals("0")) {
						json = json.getJSONObject("data");

						PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						int currentVersionCode = info.versionCode; // 当前版本号
						// Example: server "12" with installed 11 gives fileName
						// "leshangbang12.apk" and a prompt; 11 or lower does nothing. A
						// non-numeric value throws NumberFormatException, which the generic catch
						// logs.
						if (Integer.parseInt(json.getString("versionCode")) > currentVersionCode) {
							fileName = "leshangbang" + json.getString("versionCode") + ".apk";
							String url = json.getString("version_load");
							sureUpdate(fileName, url);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}, "http://api.example:7090/getVersion", map).NetWorkPost();
	}

	/**
	 * Only url drives the confirm action; the browser or other handler of ACTION_VIEW does the
	 * download, then the dialog closes.
	 */
	public void sureUpdate(String fileName, String url) {
		MyDialog myDialog = new MyDialog(context, 0.8f);
		myDialog.show();
		myDialog.setText("有新版本，是否更新");
		myDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				myDialog.dismiss();
			}
		});
	}

	public void updateAPK(String fileName, String url) {
		DownloadManager manager;
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 允许移动网络和WIFI下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setVisibleInDownloadsUi(true);
		// Saved under the "LeShangBang" folder of public external storage; the receiver rebuilds
		// this path from getExternalStorageDirectory.
		request.setDestinationInExternalPublicDir("LeShangBang", fileName);
		request.setTitle("乐赏邦");
		request.setDescription("正在下载新版乐赏邦");
		request.setMimeType("application/vnd.android.package-archive");
		// 下载中和下载完成后都显示通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadId = manager.enqueue(request);

		completeReceiver = new CompleteReceiver();
		/** register download success broadcast **/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		// A new receiver is registered on every call and is unregistered only after the matching
		// file is found, so a missing file leaves it registered.
		context.registerReceiver(completeReceiver, intentFilter);
	}

	private CompleteReceiver completeReceiver;

	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the broadcast carries no id.
			long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownLoadId == downloadId) {

				File file = new File(Environment.getExternalStorageDirectory() + "/LeShangBang/" + fileName);
				// If the file is absent, nothing is launched and the receiver stays registered.
				if (file.exists()) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = Uri.fromFile(file);
					i.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					context.startActivity(i);
					Update.this.context.unregisterReceiver(completeReceiver);
				}
			}
		}
	}
}
