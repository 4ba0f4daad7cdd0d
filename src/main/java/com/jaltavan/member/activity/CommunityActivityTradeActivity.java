/*
 * Shows one community activity item and lets the user either use a won record or pay to join,
 * depending on the integer "type" extra. onCreate reads the item from a serialized DrawInfo bundle
 * or from plain string extras, then fills the views. The bottom button goes through onClick either
 * to use(), which posts the record id, or to the payment screen, whose result comes back in
 * onActivityResult. Both success paths gray out and disable the button, then call showDialog,
 * which offers a follow-up action chosen by the same type.
 */
package com.jaltavan.member.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.EvaluateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 交易Activity
public class CommunityActivityTradeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView cloudcuyImageView;
	private TextView cloudcuyMoneyTextView;
	private TextView cloudcuyDescribeTextView;
	private TextView ruleTextView;
	private Button stateButton;
	/**
	 * Container row for the price; it is shown only for type 1 and hidden for type 0.
	 */
	private View cloudcuyMoneyView;

	private String cloudcuyId;
	private String shopName;
	private String cloudcuyMoney;
	/**
	 * Identifies the won record sent by use(); it is read from the extras and replaced by the
	 * DrawInfo value when a bundle is present.
	 */
	private String recordId;
	/**
	 * Holds -1 when the extra is absent; then no switch branch matches, the button keeps its
	 * layout text and tapping it does nothing.
	 */
	private int type;// 0立即使用，1立即参与

	private Context context;
	private View view;

	public CommunityActivityTradeActivity() {
		super();
		// The activity itself serves as the context for the dialogs and intents built later.
		context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so showDialog can pass it as the anchor for the comment dialog.
		view = LayoutInflater.from(this).inflate(R.layout.activity_communityactivitytrade, null);
		setContentView(view);
		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		cloudcuyId = getIntent().getStringExtra("cloudcuyId");
		recordId = getIntent().getStringExtra("recordId");
		type = getIntent().getIntExtra("type", -1);
		// initView must run before the switch below, because the switch writes to stateButton and
		// cloudcuyMoneyView.
		initView();
		switch (type) {
		case 0:
			title.setText("立即使用");
			stateButton.setText("我要使用");
			cloudcuyMoneyView.setVisibility(View.GONE);
			break;
		case 1:
			title.setText("立即参与");
			stateButton.setText("确认支付");
			cloudcuyMoneyView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// When a "bundle" extra holds a DrawInfo under "info", its id, record id and price replace
		// the values read from the plain extras above; only the other branch fills the price text
		// and shopName.
		if (getIntent().getBundleExtra("bundle") != null) {
			DrawInfo drawInfo = (DrawInfo) getIntent().getBundleExtra("bundle").getSerializable("info");
			cloudcuyMoney = drawInfo.cloudcuyMoney;
			cloudcuyId = drawInfo.cloudcuyId;
			recordId = drawInfo.recordId;
			cloudcuyDescribeTextView.setText(drawInfo.cloudcuyName);
			// The item's relative image path is appended to a fixed file-server base, and ShowImg
			// loads the result.
			ShowImg(cloudcuyImageView, "http://file.member-app.example:7097/" + drawInfo.cloudcuySmallImgUrl);
			ruleTextView.setText(drawInfo.cloudcuyRules);
		} else {
			Intent intent = getIntent();
			shopName = intent.getStringExtra("shopName");
			cloudcuyMoney = intent.getStringExtra("cloudcuyMoney");
			cloudcuyMoneyTextView.setText(cloudcuyMoney);
			cloudcuyDescribeTextView.setText(intent.getStringExtra("cloudcuyName"));
			ShowImg(cloudcuyImageView, "http://file.member-app.example:7097/" + intent.getStringExtra("cloudcuySmallImgUrl"));
			ruleTextView.setText(intent.getStringExtra("cloudcuyRules"));
		}
	}

	private void initView() {
		cloudcuyImageView = (ImageView) findViewById(R.id.imageview);
		cloudcuyDescribeTextView = (TextView) findViewById(R.id.name);
		ruleTextView = (TextView) findViewById(R.id.rule);
		cloudcuyMoneyTextView = (TextView) findViewById(R.id.cloudcuymoney);
		cloudcuyMoneyView = findViewById(R.id.cloudcuymoneyview);
		stateButton = (Button) findViewById(R.id.state);
		stateButton.setOnClickListener(this);
	}

	/**
	 * Marks a won record as used by posting the current user's id and number with recordId; the
	 * shared progress dialog stays up until either callback dismisses it.
	 */
	private void use() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("recordId", recordId);
		new VolleyNetWork(this, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only status "0" counts as success: the button is grayed, made unclickable
					// and the follow-up dialog opens. The server message is toasted for every
					// response that parses.
					if (jsonObject.getString("status").equals("0")) {
						stateButton.setText("已使用");
						stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
						stateButton.setClickable(false);
						// 对话框
						showDialog();
					}
					ShowToast(jsonObject.getString("msg"));

				} catch (JSONException e) {
					// A response that is not valid JSON is only logged; the progress dialog was
					// already dismissed above.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast("网络错误，稍后重试");
				dialog.dismiss();
			}
		}, "http://if.member-app.example:7090//community/draw/lmmediateUse", map).NetWorkPost();
		// The progress dialog is shown after the request is queued; both callbacks dismiss it.
		dialog.show();
	}

	/**
	 * Builds a dialog that a touch outside does not close. Its title and confirm label follow
	 * type: type 0 offers a comment and type 1 the draw records, while the cancel button only
	 * closes it.
	 */
	private void showDialog() {
		final Dialog mDialog = new Dialog(context, R.style.dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null);
		mDialog.setContentView(dialogView);
		mDialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		Button sure = (Button) dialogView.findViewById(R.id.sure);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		switch (type) {
		case 0:
			title.setText("已使用");
			sure.setText("评论");
			break;
		case 1:
			title.setText("已参与");
			sure.setText("抽奖记录");
			break;
		default:
			break;
		}
		cancel.setText("返回");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 0:
					mDialog.dismiss();
					// Opens the comment dialog for this item's id, anchored on the activity's root
					// view.
					new EvaluateUtils(context).showCommunityDialog(view, cloudcuyId);
					break;
				case 1:
					mDialog.dismiss();
					Intent intent = new Intent(context, LuckyRecordActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// For type 0 the action button calls use(); for type 1 it opens the payment screen with
		// request code 0, passing the shop name, the item id as activityId, and the price.
		case R.id.state:
			switch (type) {
			case 0:
				use();
				break;
			case 1:
				Intent gotoIntent = new Intent(CommunityActivityTradeActivity.this, PayActivitysActivity.class);
				gotoIntent.putExtra("shopName", shopName);
				gotoIntent.putExtra("activityId", cloudcuyId);
				gotoIntent.putExtra("cloudcuyMoney", cloudcuyMoney);
				startActivityForResult(gotoIntent, 0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the payment screen started from onClick. Only RESULT_OK marks the item
		// as joined; any other result leaves the button active so the user can try again.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				stateButton.setText("已参与");
				stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
				stateButton.setClickable(false);

				// 对话框
				showDialog();
			}
			break;

		default:
			break;
		}
	}
}
