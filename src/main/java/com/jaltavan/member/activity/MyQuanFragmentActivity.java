/*
 * Hosts three fragments in a FragmentTabHost switched by a radio group, and relays the title-bar
 * edit, select-all, delete and finish actions to whichever fragment is current. setState records
 * the selected tab index in state and recolours the indicator lines; sendMsg then routes each Type
 * to the matching OnButtonListener, which onAttachFragment captures as fragments attach. Edit mode
 * makes the radio buttons unclickable so the tab can't change mid-edit, and Delete or Finish make
 * them clickable again. onActivityResult checks SMS share results for one request code and passes
 * all others to the Tencent SDK through SharePop's listener.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.SmsInfo;
import com.jaltavan.member.fragment.MyQuan0Fragment;
import com.jaltavan.member.fragment.MyQuan1Fragment;
import com.jaltavan.member.fragment.MyQuan2Fragment;
import com.jaltavan.member.utilclass.SharePop;
import com.jaltavan.member.utilclass.SharlOkUtils;
import com.jaltavan.member.utilclass.SmsContent;
import com.jaltavan.member.view.LoadingDialog;

import java.util.List;

/**
 * 我的乐赏券
 *
 */
public class MyQuanFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private FragmentTabHost fragmentTabHost;
	TextView tv_title;
	RadioGroup myquan_rg;
	ImageButton title_back;
	ImageButton title_go;
	TextView title_tv_go;
	/**
	 * Indicator lines under the radio buttons, indexed like the tabs; setState colours the
	 * selected one red and the rest line_bg.
	 */
	View[] views = new View[3];
	RadioButton[] buttons = new RadioButton[3];
	private View bottomView;
	private Button deleteButton;
	private ImageButton allButton;
	/**
	 * Tab order: tab 0 holds MyQuan1Fragment, tab 1 MyQuan0Fragment and tab 2 MyQuan2Fragment;
	 * sendMsg's state-to-listener mapping follows this order.
	 */
	private Class[] fragmentArray = new Class[] { MyQuan1Fragment.class,
			MyQuan0Fragment.class, MyQuan2Fragment.class };
	/**
	 * Select-all toggle; it is reset to false each time edit mode starts.
	 */
	private boolean isAll = false;
	/**
	 * Index of the current tab (0 to 2), written only by setState; it stays at its default of 0,
	 * the first tab, until the radio group changes.
	 */
	private int state;
	private LoadingDialog loadingDialog;


	SharePop mSharePop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的乐赏券");
		title_tv_go.setText("完成");
		myquan_rg = (RadioGroup) findViewById(R.id.myquan_rg);
		buttons[0] = (RadioButton) findViewById(R.id.myquan_rb_1);
		buttons[1] = (RadioButton) findViewById(R.id.myquan_rb_2);
		buttons[2] = (RadioButton) findViewById(R.id.myquan_rb_3);
		views[0] = findViewById(R.id.myquan_line_1);
		views[1] = findViewById(R.id.myquan_line_2);
		views[2] = findViewById(R.id.myquan_line_3);
		bottomView = findViewById(R.id.bottom);
		deleteButton = (Button) findViewById(R.id.delete);// 删除键
		allButton = (ImageButton) findViewById(R.id.all);// 全选
		// Created before InitFragment adds the tabs, because onAttachFragment hands it to a
		// fragment as it attaches.
		mSharePop = new SharePop(this);
		loadingDialog = new LoadingDialog(this);
		
		title_go.setVisibility(View.VISIBLE);
		title_go.setImageResource(R.drawable.title_right_delete); // 编辑

		myquan_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.myquan_rb_1:
							setState(0);
							break;
						case R.id.myquan_rb_2:
							setState(1);
							break;
						case R.id.myquan_rb_3:
							setState(2);
							break;
						}
					}
				});
		title_back.setOnClickListener(this);
		title_go.setOnClickListener(this);
		title_tv_go.setOnClickListener(this);
		allButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		InitFragment();
	}

	private void InitFragment() {
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.content);
		// Each tab is tagged with its index as a string, so setCurrentTab(tag) in setState selects
		// the same index as fragmentArray.
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	private void setState(int tag) {
		state = tag;
		for (int i = 0; i < views.length; i++) {
			if (i == tag) {
				views[i].setBackgroundColor(getResources().getColor(R.color.red));
			} else {
				views[i].setBackgroundColor(getResources().getColor(R.color.line_bg));
			}
		}
		fragmentTabHost.setCurrentTab(tag);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.all:// 全选按钮
			// First tap sends All and shows the checked icon; the next sends NotAll and restores
			// the unchecked one.
			if (!isAll) {
				isAll = true;
				allButton.setImageResource(R.drawable.myquan_ok);
				sendMsg(Type.All);
			} else {
				isAll = false;
				allButton.setImageResource(R.drawable.myquan_not);
				sendMsg(Type.NotAll);
			}
			break;
		case R.id.delete:// 删除按钮

			// Delete leaves edit mode in the title bar before sending Delete, which also makes the
			// radio buttons clickable again.
			title_go.setVisibility(View.VISIBLE);
			title_tv_go.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			sendMsg(Type.Delete);
			break;
		case R.id.title_tv_go:

			title_tv_go.setVisibility(View.GONE);
			title_go.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
			sendMsg(Type.Finish);
			break;
		case R.id.title_go:

			title_go.setVisibility(View.GONE);
			title_tv_go.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			// Entering edit mode always starts with nothing selected, so the icon and isAll agree.
			isAll = false;
			allButton.setImageResource(R.drawable.myquan_not);
			sendMsg(Type.Edit);
			break;
		}
	}

	/**
	 * Commands forwarded to the current fragment through OnButtonListener.
	 */
	public enum Type {
		Edit, Delete, All, Finish, NotAll
	};

	/**
	 * Clickability is updated first, then the type is forwarded; All and NotAll leave clickability
	 * as it is.
	 */
	private void sendMsg(Type type) {
		switch (type) {
		case Edit:
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setClickable(false);
			}
			break;
		case Delete:
		case Finish:
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setClickable(true);
			}
			break;
		}
		switch (state) {
		case 0:
			onButtonListener1.doSomethingsByStateAndType(type);
			break;
		case 1:
			onButtonListener0.doSomethingsByStateAndType(type);// 消息传递的关键方法
			break;
		case 2:
			onButtonListener2.doSomethingsByStateAndType(type);
			break;
		}
	}
	

	private OnButtonListener onButtonListener0;
	private OnButtonListener onButtonListener1;
	private OnButtonListener onButtonListener2;

	/**
	 * Implemented by the tab fragments: doSomethingsByStateAndType receives each command, and
	 * GetShare receives the activity's SharePop.
	 */
	public interface OnButtonListener {
		public void doSomethingsByStateAndType(Type type);
		
		public void GetShare(SharePop sharePop);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		System.out.println(fragment.toString());
		// Picks the listener slot from the character at index 6 of the fragment's toString(); only
		// the fragment matched as "0" receives mSharePop.
		if (fragment.toString().subSequence(6, 7).equals("0")) {
			onButtonListener0 = (OnButtonListener) fragment;
			onButtonListener0.GetShare(mSharePop);
		} else if (fragment.toString().subSequence(6, 7).equals("1")) {
			onButtonListener1 = (OnButtonListener) fragment;
		} else if (fragment.toString().subSequence(6, 7).equals("2")) {
			onButtonListener2 = (OnButtonListener) fragment;
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TAG", "====requestCode===="+requestCode);
		// For request code 1002, the SMS content provider is read: if the first message SmsContent
		// returns has a body exactly equal to MyApplication.Share_str, the share counts as
		// successful and SharlOkUtils runs with loadingDialog and the error listener; any other
		// body reports failure, and a null or empty list reports cancellation.
		if (requestCode == 1002) {
			Uri uri2 = Uri.parse("content://sms/");
			SmsContent content = new SmsContent(this,uri2);
			List<SmsInfo> smsInfos = content.getSmsInfo();
			if (smsInfos!=null && smsInfos.size() != 0) {
				if (smsInfos.get(0).getSmsbody().equals(MyApplication.Share_str)) {
					Toast.makeText(this,"分享成功", Toast.LENGTH_SHORT).show();
					new SharlOkUtils(MyQuanFragmentActivity.this,loadingDialog,error).NatWork();
				} else {
					Log.i("TAG", "===="+"sharl====" + MyApplication.Share_str + "=====meg====" + smsInfos.get(0).getSmsbody());
					Toast.makeText(this,"分享失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,"分享取消", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Every other request code is forwarded to the Tencent SDK together with SharePop's
			// listener.
			com.tencent.tauth.Tencent.onActivityResultData(requestCode,
					resultCode, data, mSharePop.mBaseUiListener);
		}

	}


	/**
	 *  错误回调监听
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		// Used as SharlOkUtils's error callback: shows a network-error toast and dismisses
		// loadingDialog.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(MyQuanFragmentActivity.this, "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		}
	};
}
