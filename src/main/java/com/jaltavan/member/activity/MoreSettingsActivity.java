/*
 * Settings screen that shows the cache size and compares the server's version code with the
 * installed one. Taps go to cache cleaning, feedback, update and about. onCreate binds views in
 * init, then updata posts a version query whose reply changes only the version label.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.util.DataCleanManager;
import com.jaltavan.member.util.Update;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.SettingsToggle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreSettingsActivity extends BaseActivity implements View.OnClickListener
{
	private SettingsToggle pushToggle;
	private View cleanView;
	private View suggestView;
	private View updateView;
	private View aboutView;
	private TextView cacheSizeTextView;
	private TextView versionTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreset);
		TextView textTitle = (TextView)findViewById(R.id.tv_title);
		textTitle.setText("更多");
		ImageButton titleLeft = (ImageButton)findViewById(R.id.title_back);
		titleLeft.setOnClickListener(this);
		init();
		updata();
	}
	private void init(){
		pushToggle = (SettingsToggle)findViewById(R.id.pushtoggle);
		cleanView = findViewById(R.id.clean);
		suggestView = findViewById(R.id.suggest);
		updateView = findViewById(R.id.update);
		aboutView = findViewById(R.id.about);
		cacheSizeTextView = (TextView)findViewById(R.id.cachesize);
		versionTextView = (TextView)findViewById(R.id.version);
		// Default label; it stays if the request fails or the status is not "0".
		versionTextView.setText("无新版本");
		cleanView.setOnClickListener(this);
		suggestView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		
		try {
			// A failure reading the cache size is only logged, and the label keeps its layout
			// text.
			cacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updata()
	{
		// The progress dialog is dismissed in both the success and error callbacks.
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appType", "1");
		params.put("equipmentCode", "1");

		VolleyNetWork mVolleyNetWork = new VolleyNetWork(this, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				dialog.dismiss();
				System.out.println(response);
				try
				{
					JSONObject json = new JSONObject(response);
					if (json.getString("status").equals("0"))
					{
						JSONObject data = json.getJSONObject("data");
						int localCode  = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						// Example: a server versionCode of 12 against an installed 11 shows the
						// new-version label; 11 or lower shows none. A non-numeric code throws,
						// and the catch below swallows it.
						if (Integer.parseInt(data.getString("versionCode")) > localCode){
							versionTextView.setText("有新版本！");
						}else{
							versionTextView.setText("无新版本");
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				dialog.dismiss();
			}
		}, "http://if.shop.example:7090/getVersion", params);
		mVolleyNetWork.NetWorkPost();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.clean:
			try {
				DataCleanManager.clearAllCache(this);
				// The size is read again after clearing so the label shows what remains.
				cacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.suggest:
			Intent iSuggest = new Intent(this, SuggestActivity.class);
			startActivity(iSuggest);
			break;
		case R.id.update:
			try {
				// Any exception from the update check is dropped without notice.
				Update up = new Update(this);
				up.updata();
			} catch (Exception e) {
				
			}
			break;
		case R.id.about:
			Intent iAbout = new Intent(this, AboutActivity.class);
			startActivity(iAbout);
			break;
		}
		
	}
	
}
