/*
 * Reads only the body column of every row at the given content URI, newest first by date, into
 * SmsInfo objects. Any failure, such as a denied read permission, is logged and returns whatever
 * was collected so far, possibly nothing.
 */
package com.jaltavan.member.utilclass;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.jaltavan.member.bean.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/** 读短信内容提供者（如 content://sms/），最新的在前 */
public class SmsContent {

	Activity activity;
	Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> list = new ArrayList<SmsInfo>();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { "body" }, null, null, "date desc");
			// query may return null, and the null check then ends the loop instead of throwing.
			while (cursor != null && cursor.moveToNext()) {
				SmsInfo info = new SmsInfo();
				info.setSmsbody(cursor.getString(0));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
