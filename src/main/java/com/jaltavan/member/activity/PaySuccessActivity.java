/*
 * Shows the receipt after a payment, parsing the JSON passed in the rechargeData extra for amount,
 * cashback, shop, bonus card and review settings. It adds the cashback to the shared
 * MyApplication.user.money and picks which reward and card sections to show from type and
 * bonuscardId. It also requests share text from the server. One Handler receives both network
 * replies, told apart by msg.what (0 for share text, 1 for card use), and the share button does
 * nothing until the share reply has set content. After the window first gains focus, a review
 * popup can appear once.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.Discuss;
import com.jaltavan.member.bean.SmsInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.SharePop;
import com.jaltavan.member.utilclass.SharlOkUtils;
import com.jaltavan.member.utilclass.SmsContent;
import com.jaltavan.member.view.EvaluateUtils;
import com.tencent.tauth.Tencent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {
	private SharePop mSharePop;//分享窗
	private String spend="",tradeId="";//消费金额  交易ID
	
	private String title,content,url,url1,bonuscardId=""; //标题  内容  url  new_url
	
	private TextView dateTextView, infoTextView;
	private ImageView  pay_success_card;
	private String shopName = "",discout; // 商家名称  优惠金额
	private JSONObject data;
	private ArrayList<Discuss> discusses;
	private int type,isDiscuss,isActivity;
	private double rewardPrice;
	private Boolean  canClick=false;
	private View view;
	private Gson gson = new Gson();
	private boolean isShowed=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_pay_success, null);
		setContentView(view);
		
		getData();
		InitView();
	}
	
	private void getData() {
		// The trade flag on the shared user is cleared as soon as this screen reads its data.
		MyApplication.user.approve.isTrade=false;
		Intent intent = getIntent();
		//type 1 为扫一扫扫的商家id 0为 网络扫描付过来的
		type = intent.getIntExtra("type", 1);
		String rechargeData = intent.getStringExtra("rechargeData");
		discout= intent.getStringExtra("discout");
		// Every field comes from the object under "data". A missing or mistyped key throws
		// JSONException, which is only printed, so the fields after the failing key keep their
		// initial values.
		try {
			data = new JSONObject(rechargeData).getJSONObject("data");
			spend = data.getString("spend"); // 消费金额
			tradeId = data.getString("tradeId"); // 交易ID
			rewardPrice = data.getDouble("rewardPrice");// 返现
			shopName = data.getString("shopName");// 商家名字
			bonuscardId = data.getString("bonuscardId");// 卡ID
			isDiscuss=data.getInt("isDiscuss");//是否开启评论 （1开启0关闭）
			isActivity=data.getInt("isActivity");//评论是否奖励
			discusses = gson.fromJson(data.getJSONArray("discuss").toString(), new TypeToken<ArrayList<Discuss>>(){}.getType());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	
	private void InitView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		TextView shopnameText= (TextView) findViewById(R.id.pay_success_shopname);//商家名字
		TextView spendTextView= (TextView) findViewById(R.id.pay_success_spend);//消费额
		TextView awardbiTextView= (TextView) findViewById(R.id.pay_success_awardbi);//返现
		TextView awardcardTextView= (TextView) findViewById(R.id.pay_success_awardcard);//刮刮卡文字
		dateTextView = (TextView) findViewById(R.id.date);//会员卡日期
		infoTextView = (TextView) findViewById(R.id.info);//会员信息
		Button lookmycardButton= (Button) findViewById(R.id.pay_success_lookmycard);//查看我的卡
		Button saidanButton= (Button) findViewById(R.id.pay_success_saidan);//晒单
		LinearLayout cardlayout=(LinearLayout) findViewById(R.id.pay_success_cardlayout);//卡
		LinearLayout jianglilayout=(LinearLayout) findViewById(R.id.pay_success_jiangli);//奖励
		pay_success_card = (ImageView) findViewById(R.id.pay_success_card);
		
		mSharePop=new SharePop(PaySuccessActivity.this);
		GetShare();//得到分享文字标题网址
		tv_title.setText("支付完成");
		
		// Reformats the amount to two decimals, e.g. "12.5" becomes "12.50"; this rounded string
		// is used both for display and for the #A placeholder in the share text.
		spend = String.format("%.2f",  Double.valueOf(spend));
		
		spendTextView.setText("￥"+spend);
		shopnameText.setText(shopName);
		if (rewardPrice!=0) {//奖励金额
			// Cashback is rounded through a string, e.g. 3.456 becomes 3.46. new
			// BigDecimal(double) carries the double's full binary expansion, so the sum is
			// formatted to two decimals again: a balance of "10.00" plus 3.46 is stored as
			// "13.46".
			rewardPrice = Double.valueOf(String.format("%.2f",  Double.valueOf(rewardPrice)));
			awardbiTextView.setText(rewardPrice+"乐赏币");
			BigDecimal m1 = new BigDecimal(MyApplication.user.money);
			MyApplication.user.money=String.valueOf(m1.add(new BigDecimal(rewardPrice)));
			MyApplication.user.money = String.format("%.2f",  Double.valueOf(MyApplication.user.money));
		}else {
			awardbiTextView.setText("0乐赏币");
		}
		
		if (type==0) {
			// A card id that is null, empty or the literal text "null" counts as no card; with
			// type 0 and a real card, both card views stay visible.
			if (bonuscardId==null||bonuscardId.equals("")||bonuscardId.equals("null")) {
				//如果没有刮刮卡 则隐藏刮刮卡
				cardlayout.setVisibility(View.GONE);
				awardcardTextView.setVisibility(View.GONE);
			}
		}else {
			//二维码扫描过来的
			jianglilayout.setVisibility(View.GONE);
			cardlayout.setVisibility(View.GONE);
			awardcardTextView.setVisibility(View.GONE);
		}
		
		lookmycardButton.setOnClickListener(clickListener);
		saidanButton.setOnClickListener(clickListener);
		title_back.setOnClickListener(clickListener);
		pay_success_card.setOnClickListener(clickListener);
	}
	
	

	View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.pay_success_card:
				// The progress dialog is dismissed by the handler or by the error listener when
				// the card-use request finishes.
				ShowDialog("");
				canClick=true;
				getCard();
				break;
			case R.id.pay_success_lookmycard:
				Intent intent=new Intent(PaySuccessActivity.this,MyCardFragmentActivity.class);//我的会员卡
				startActivity(intent);
				break;
			case R.id.pay_success_saidan:
				// content is set only by a successful share-text reply (what 0), so this button is
				// ignored until that reply has arrived.
				if (content==null) {
					break;
				}
				// The share link appends the card id and the user's phone as query parameters. In
				// the content, #A becomes the formatted spend and #B the discount, with a missing
				// discount shown as "0".
				url1=url+"?bonuscardId="+bonuscardId+"&phone="+MyApplication.user.phone;
				if (discout==null||discout.equals("")) {
					discout="0";
				}
				String str=content.replace("#A", spend);
				str=str.replace("#B", discout);
				mSharePop.ShowPopupWindow(v,str,url1);
				break;

			default:
				break;
			}
		}
	};
	
	

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both replies pass through here and each one dismisses the dialog before its JSON is
			// parsed.
			String mResponse = msg.obj.toString();
			dialog.dismiss();
			JSONObject dataJson;
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject(mResponse);
					int state = json.optInt("status");
					if (state == 0) {
						dataJson = json.optJSONObject("data");

						url=dataJson.optString("sunUrl");
						JSONObject obj=dataJson.optJSONObject("sunUrls");
						title=obj.optString("title");
						content=obj.optString("content");
					} else {
						ShowToast(json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject json = new JSONObject(mResponse);
					int state = json.optInt("status");
					if (state == 0) {
						dataJson = json.optJSONObject("data");
						String cardTitle = dataJson.optString("cardTitle");
						String cardContext = dataJson.optString("cardContext");
						infoTextView.setText(cardTitle);
						dateTextView.setText(cardContext);
						// After the card is used successfully its title and text replace the card
						// info, and the card image is hidden so it cannot be tapped again.
						pay_success_card.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * One error listener serves both requests and the share confirmation, showing a network toast
	 * and closing the dialog.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			ShowToast("网络异常");
			dialog.dismiss();
		}
	};

	
	   
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
        	// The popup is anchored on the root view only after the window has focus, so it is
        	// attached to a window. It shows only when reviews are enabled and there are one to
        	// four review items. isShowed keeps later focus gains, such as returning from sharing,
        	// from showing it again.
        	if (isDiscuss==1&&discusses.size()>0&&discusses.size()<5&&!isShowed) {
        		EvaluateUtils evaluateUtils=new EvaluateUtils(this);
        		evaluateUtils.showpopupWindow(view, discusses, tradeId, isActivity,true);
        		isShowed=true;
			}
        	
        }
    }
	private void getCard(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("cardId", bonuscardId);
		// Request id 1 routes the reply to the handler's card-use branch.
		new VolleyNetWork(PaySuccessActivity.this, handler,
				error, "http://api.shop.example:7090/account/useCard", map, 1)
				.NetWorkPost();
	}

	public void GetShare(){
		Map<String, String> map = new HashMap<String, String>();
		// Request id 0, with no parameters, routes the reply to the handler's share-text branch.
		new VolleyNetWork(PaySuccessActivity.this, handler,
				error, "http://api.shop.example:7090//getAllLink", map, 0)
				.NetWorkPost();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// After an SMS share, the newest message read from the SMS provider is compared with
    	// MyApplication.Share_str. A match is reported as success through SharlOkUtils, an empty
    	// list counts as cancelled, and any other body is ignored.
    	if (requestCode==1002) {
        	//查询短信
    		Uri uri=Uri.parse("content://sms/");
            List<SmsInfo> ls= new SmsContent(PaySuccessActivity.this, uri).getSmsInfo();
            if (ls==null||ls.size()==0) {
				ShowToast("分享取消");
			}else {
				if (ls.get(0).getSmsbody().equals(MyApplication.Share_str)) {
					ShowToast("分享成功");
					new SharlOkUtils(PaySuccessActivity.this, dialog, error).NatWork();
				}
			}
		}else {
			//qq分享
			Tencent.onActivityResultData(requestCode, resultCode, data, mSharePop.mBaseUiListener);
		}
    }
}
