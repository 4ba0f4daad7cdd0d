/*
 * Shows the signed-in member's account page: it reads the shared MyApplication.user record, fills
 * the counters, badges and verification labels from it, and sends taps to other screens. On start
 * it redraws from the cached record. If no request is pending, it then posts userId and userNum
 * through VolleyNetWork, copies the returned counters into MyApplication.user and redraws. Tapping
 * the avatar opens a photo popup, and a finished pick (request 102) is uploaded through
 * XutilsNetWork, whose reply reaches the Handler as message UPFILE. Logout clears the user and
 * calls the host's SignOut callback, which onAttach requires the host activity to implement.
 */
package com.jaltavan.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.LuckyRecordActivity;
import com.jaltavan.member.activity.MoreSettingsActivity;
import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.activity.MyCardFragmentActivity;
import com.jaltavan.member.activity.MyConcernActivity;
import com.jaltavan.member.activity.MyCouponActivity;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.activity.MyMsgActivity;
import com.jaltavan.member.activity.MyQuanFragmentActivity;
import com.jaltavan.member.activity.ShareActivity;
import com.jaltavan.member.activity.UserInfoActivity;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.mall.activity.OrderAty;
import com.jaltavan.member.util.PhotoUtil;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.util.XutilsNetWork;
import com.jaltavan.member.view.CircularImage;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.PhotoPopupWindow;
import com.jaltavan.member.view.QrCodeUtils;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类名: MinFragment
 * @包名: com.jaltavan.member.fragment
 * @描述: 我的
 */
public class MinFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Root view, inflated only once and reused by later onCreateView calls, so the widgets and
	 * listeners bound in InitView stay attached.
	 */
	private View view;
	
	private ImageButton toright;//向右
	private ImageButton settings;//设置
	private ImageButton msg;//消息
	private CircularImage touxiang;//头像
	private TextView phone; //电话
	private TextView renzhen_shiming;//实名认证
	private TextView renzhen_phone;//手机认证
	private TextView renzhen_password;//设置支付密码
	private TextView quan_text;//我的乐赏券
	private TextView ka_text;//我的赏金卡
	private TextView bi_num;//乐赏币个数
	private TextView xiaoxi_;//消息数目
	
	private RelativeLayout coupon_layout;
	private RelativeLayout draw_layout;
	private RelativeLayout bi_layout;
	private RelativeLayout zhangdan_layout;
	private RelativeLayout concern_layout;
	private RelativeLayout yaoqing_layout;
	private RelativeLayout shao_layout;
	private RelativeLayout code_layout;
	private Button logout;

	private RelativeLayout orderAllLayout;
	private LinearLayout orderLayout;
	/**
	 * The host activity, cast in onAttach; its singOut is called on logout.
	 */
	private SignOut signOut;

	/**
	 * Set in binderData to the very MyApplication.user object, not a copy.
	 */
	private UserInfo userInfo;
	
	private TextView coupon_num;//未使用优惠券个数
	private TextView coupon_text;
	private TextView draw_num;//中奖个数
	private TextView draw_text;
	
	private PhotoPopupWindow mPhotoPopupWindow;
	
	/**
	 * Replaced on every avatar tap; onActivityResult forwards request codes 100 to 102 to the
	 * latest instance.
	 */
	PhotoUtil photoUtil;
	
	/**
	 * Shown after the avatar upload is sent and dismissed when the Handler receives the reply.
	 */
	private LoadingDialog loadingDialog;

	private Gson gson = new Gson();
	
	
	
	public MinFragment() {

	}

	/**
	 * True while the counters request is in flight; onStart skips a new request while it is set,
	 * and both the response and error listeners clear it.
	 */
	private boolean isRefresh;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Widgets are looked up only on first inflation, but binderData runs on every call so the
		// text matches the current MyApplication.user.
		if(view==null){
			view = inflater.inflate(R.layout.mine_main, null);
			InitView(view);
			initOrder();
		}
		binderData();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the cached record first, so the page is filled while the network request is
		// still pending.
		binderData();
		if(!isRefresh){
			requestData();
		}
	}

	/**
	 * 绑定数据
	 * */
	private void binderData() {
		// A null userID means no one is logged in (logout installs a blank UserInfo), so the
		// widgets keep whatever they showed before.
		if(MyApplication.user.userID == null) return;
		userInfo = MyApplication.user;
		

        //通过实现DisplayImageOptions类{@link DisplayImageOptions}的方法，来定制imageLoader的显示效果
        DisplayImageOptions imageOptionsHead = new DisplayImageOptions.Builder().build();
        // The avatar address is a fixed file-server prefix followed by the relative path in
        // userImg.
        ImageLoader.getInstance().displayImage("http://file.app.example:7097/" + userInfo.userImg, touxiang, imageOptionsHead);
		
		// Shows the user name when present, otherwise falls back to the phone number.
		if(userInfo.userName!=null)
			phone.setText(userInfo.userName);
		else phone.setText(userInfo.phone);
		// For example, a count of 3 gives the label 我的乐赏券3张.
		quan_text.setText("我的乐赏券"+Integer.valueOf(userInfo.vouCherNoUseCount)+"张");
		ka_text.setText("我的赏金卡"+userInfo.cardCount+"张");
		bi_num.setText(userInfo.money);
		xiaoxi_.setText(userInfo.myMsg);
		
		// A null or "0" count empties both the number and its caption, so the row shows no count
		// at all.
		if(userInfo.myDiscountVoucherCount!=null && !userInfo.myDiscountVoucherCount.equals("0")){
			coupon_num.setText(userInfo.myDiscountVoucherCount);
			coupon_text.setText(" 张未使用");
		}else{
			coupon_num.setText("");
			coupon_text.setText("");
		}
		
		if(userInfo.winningCount!=null && !userInfo.winningCount.equals("0")){
			draw_num.setText(userInfo.winningCount);
			draw_text.setText(" 个已中奖");
		}else{
			draw_num.setText("");
			draw_text.setText("");
		}
		
		// Reset to visible on every bind because an earlier bind with a zero count may have hidden
		// it.
		cardAllTextView.setVisibility(View.VISIBLE);
		// Single-digit counts are padded with a space on each side, so "5" shows as " 5 ", while
		// 12 shows as "12" unpadded; zero hides the badge but keeps its space because INVISIBLE is
		// used.
		if(Integer.valueOf(userInfo.cardNoUseCount)<10){
			if(Integer.valueOf(userInfo.cardNoUseCount) == 0) cardAllTextView.setVisibility(View.INVISIBLE);
			cardAllTextView.setText(" "+userInfo.cardNoUseCount+" ");
			
		}else
			cardAllTextView.setText(userInfo.cardNoUseCount);
		
//		未领取乐赏券个数
		quanNotGetTextView.setVisibility(View.VISIBLE);
		// Same padding and hiding rule as the card badge, applied to the unclaimed voucher count.
		if(Integer.valueOf(userInfo.vouCherNoGetCount)<10){
			if(Integer.valueOf(userInfo.vouCherNoGetCount) == 0) quanNotGetTextView.setVisibility(View.INVISIBLE);
			quanNotGetTextView.setText(" "+userInfo.vouCherNoGetCount+" ");
		}else
			quanNotGetTextView.setText(userInfo.vouCherNoGetCount);
		
		
		// The real-name label always gets this background, whatever the user data says.
		renzhen_shiming.setBackgroundResource(R.drawable.mine_rezhen_yes);//设置实名认证
		
		// A set flag gives red text on mine_renzhen_bg; a cleared flag gives R.color.write text on
		// mine_rezhen_yes. The phone label below follows the same rule.
		if(MyApplication.user.approve.isPassWord){
			renzhen_password.setTextColor(getResources().getColor(R.color.red));
			renzhen_password.setBackgroundResource(R.drawable.mine_renzhen_bg);
		}else{
			renzhen_password.setTextColor(getResources().getColor(R.color.write));
			renzhen_password.setBackgroundResource(R.drawable.mine_rezhen_yes);
		}
		if(MyApplication.user.approve.isTel){
			renzhen_phone.setTextColor(getResources().getColor(R.color.red));
			renzhen_phone.setBackgroundResource(R.drawable.mine_renzhen_bg);
		}else{
			renzhen_phone.setTextColor(getResources().getColor(R.color.write));
			renzhen_phone.setBackgroundResource(R.drawable.mine_rezhen_yes);
		}
		
	}

	/**
	 * Must run before binderData, which writes into every field looked up here; all of these views
	 * share the single click listener.
	 */
	private void InitView(View view) {
		toright = (ImageButton) view.findViewById(R.id.toright);//向右
		settings = (ImageButton) view.findViewById(R.id.settings);//设置
		msg = (ImageButton) view.findViewById(R.id.message);//消息
		touxiang =  (CircularImage) view.findViewById(R.id.touxiang);//头像
		phone = (TextView) view.findViewById(R.id.phone);//电话
		renzhen_shiming = (TextView) view.findViewById(R.id.renzhen_shiming);//实名认证
		renzhen_phone = (TextView) view.findViewById(R.id.renzhen_phone);//手机认证
		renzhen_password = (TextView) view.findViewById(R.id.renzhen_password);//设置支付密码
		quan_text = (TextView) view.findViewById(R.id.quan_text);//我的乐赏券
		quanNotGetTextView = (TextView) view.findViewById(R.id.quannotget);
		ka_text = (TextView) view.findViewById(R.id.ka_text);//我的赏金卡
		cardAllTextView = (TextView) view.findViewById(R.id.cardall);
		bi_num = (TextView) view.findViewById(R.id.bi_num);//乐赏币个数
		xiaoxi_ = (TextView) view.findViewById(R.id.textView3);//消息数目
		
		coupon_layout = (RelativeLayout) view.findViewById(R.id.coupon_layout);
		coupon_num = (TextView) view.findViewById(R.id.coupon_num);//未使用优惠券条数
		coupon_text = (TextView) view.findViewById(R.id.coupon_notuse);//未使用优惠券
		draw_layout = (RelativeLayout) view.findViewById(R.id.draw_layout);
		draw_num = (TextView) view.findViewById(R.id.draw_num);//乐赏抽奖条数
		draw_text = (TextView) view.findViewById(R.id.draw_notuse);//乐赏抽奖
		bi_layout = (RelativeLayout) view.findViewById(R.id.bi_layout);
		zhangdan_layout = (RelativeLayout) view.findViewById(R.id.zhangdan_layout);
		concern_layout = (RelativeLayout) view.findViewById(R.id.concern_layout);
		yaoqing_layout = (RelativeLayout) view.findViewById(R.id.yaoqing_layout);
		shao_layout = (RelativeLayout) view.findViewById(R.id.shao_layout);
		code_layout = (RelativeLayout) view.findViewById(R.id.code_layout);
		
		//退出按钮
		logout = (Button) view.findViewById(R.id.logout);
		
		// Created once per inflated view, using the activity as its context.
		loadingDialog = new LoadingDialog(getActivity());
		
		// Placeholder avatar until ImageLoader delivers the real image in binderData.
		touxiang.setImageResource(R.drawable.photo_moren);
		//事件绑定
		toright.setOnClickListener(click);
		settings.setOnClickListener(click);
		msg.setOnClickListener(click);
		touxiang.setOnClickListener(click);
		bi_layout.setOnClickListener(click);
		coupon_layout.setOnClickListener(click);
		draw_layout.setOnClickListener(click);
		zhangdan_layout.setOnClickListener(click);
		concern_layout.setOnClickListener(click);
		yaoqing_layout.setOnClickListener(click);
		shao_layout.setOnClickListener(click);
		code_layout.setOnClickListener(click);
		logout.setOnClickListener(click);
		quan_text.setOnClickListener(click);
		ka_text.setOnClickListener(click);
	}

	/**
	 * The order entry is wired to the fragment's own onClick rather than to the shared click
	 * listener.
	 */
	private void initOrder() {
		orderAllLayout = (RelativeLayout) view.findViewById(R.id.order_all_layout);
		orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);
		
		orderAllLayout.setOnClickListener(this);
	}

	private TextView cardAllTextView;

	private TextView quanNotGetTextView;

	
	/**
	 * One listener for the whole page; it chooses the target screen or action from the tapped
	 * view's id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.quan_text:
				intent.setClass(getActivity(), MyQuanFragmentActivity.class);
				// Only the voucher screen is given the user's userId and userNum as extras.
				intent.putExtra("userId", MyApplication.user.userID);
				intent.putExtra("userNum", MyApplication.user.userNum);
				startActivity(intent);
				break;
			case R.id.ka_text:
				intent.setClass(getActivity(), MyCardFragmentActivity.class);
				startActivity(intent);
				break;
				
			case R.id.settings:
				intent.setClass(getActivity(), MoreSettingsActivity.class);
				startActivity(intent);
				break;
				
			case R.id.message:
				intent.setClass(getActivity(), MyMsgActivity.class);
				startActivity(intent);
				break;
				
			case R.id.touxiang:
				// A new PhotoUtil is built on each tap, replacing the previous one, so results for
				// codes 100 to 102 go to the helper of the latest tap.
				photoUtil = new PhotoUtil(getActivity(), 3, 3);
				mPhotoPopupWindow = new PhotoPopupWindow(getActivity(), photoUtil);
				mPhotoPopupWindow.showpop(view);
				break;
				
			case R.id.toright:
				intent.setClass(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.bi_layout:
				intent.setClass(getActivity(), MyLeShangMoneyActivity.class);
				startActivity(intent);
				break;

			case R.id.draw_layout:
				intent.setClass(getActivity(), LuckyRecordActivity.class);
				startActivity(intent);
				break;
				
			case R.id.coupon_layout:
				intent.setClass(getActivity(), MyCouponActivity.class);
				startActivity(intent);
				break;
				
			case R.id.zhangdan_layout:
				intent.setClass(getActivity(), MyBillActivity.class);
				startActivity(intent);
				break;
				
			case R.id.concern_layout:
				intent.setClass(getActivity(), MyConcernActivity.class);
				startActivity(intent);
				break;
				
			case R.id.yaoqing_layout:
				intent.setClass(getActivity(), ShareActivity.class);
				startActivity(intent);
				break;
				
			case R.id.code_layout:
				// Builds a full-screen popup that shows the member's QR code; a tap anywhere on
				// its content dismisses it.
				View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_code, null);
				ImageView imageView = (ImageView) mView.findViewById(R.id.codeimage);
				final PopupWindow mPopupWindow = new PopupWindow(mView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				// PopupWindow needs a background drawable for outside touches and the back key to
				// dismiss it on older Android versions.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.showAtLocation(MinFragment.this.view, Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL, 0, 0);
                
                mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
                
				// The QR side is 210 units scaled by MyApplication.density, so a density of 2.0
				// gives 420 pixels. An encoding failure is only logged, and the popup stays open
				// with an empty image.
				try {
					imageView.setImageBitmap(EncodingHandler
						.createQRCode(MyApplication.user.qrCode,(int) (210 * MyApplication.density)));
				} catch (WriterException e1) {
					e1.printStackTrace();
				}
				break;
				
				
			case R.id.shao_layout:
				Intent intent3 = new Intent(getActivity(), CaptureActivity.class);
				// Request code 1 is matched in onActivityResult to handle the scanned text.
				startActivityForResult(intent3, 1);
				break;
				
			case R.id.logout:
				// A fresh UserInfo has a null userID, so binderData and requestData return early
				// afterwards; only the stored password is removed from preferences.
				MyApplication.user = new UserInfo();//清除信息
				MyApplication.userInfoSp.edit().remove("password").commit();
				//通知宿主Activity退出登录
				if(signOut!=null)signOut.singOut();
				break;
			}
			
		}

		
	};
	/**
	 * Receives the upload reply, whose msg.obj is a JSONObject. A missing status counts as 1, so
	 * it is treated as a failure and its msg is toasted. The dialog is dismissed first, and every
	 * exception is swallowed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if(loadingDialog.isShowing())loadingDialog.dismiss();
				JSONObject jsonObject = (JSONObject) msg.obj;
				int status = jsonObject.optInt("status",1);
				if(status!=0){
					ShowToast(jsonObject.optString("msg"));
				}else{
					switch (msg.what) {
					case UPFILE:
						// On success it shows data.dataUrl and stores it in
						// MyApplication.user.userImg, so later binds load the new avatar.
						JSONObject data = jsonObject.optJSONObject("data");
						String dataUrl = data.optString("dataUrl");

						DisplayImageOptions imageOptionsHead = new DisplayImageOptions.Builder().build();
						ImageLoader.getInstance().displayImage("http://file.app.example:7097/" + dataUrl, touxiang, imageOptionsHead);
						MyApplication.user.userImg = dataUrl;
						break;

					default:
						break;
					}
				}
			}catch(Exception e){
			}
		};
	};
	
	
	
	
	

	/**
	 * Message code that XutilsNetWork sets on the upload reply and that the Handler's switch
	 * matches.
	 */
	final	int UPFILE= 11;
	/**
	 * Fetches the latest counters for the logged-in user and redraws the page once they arrive.
	 */
	private void requestData() {
		if(MyApplication.user.userID == null) return;
		isRefresh = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", MyApplication.user.userID);
		params.put("userNum", MyApplication.user.userNum);

		new VolleyNetWork(getActivity(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The status is compared as the string "0"; any other status leaves the cached
					// counters unchanged.
					if(jsonObject.getString("status").equals("0")){
						String data = jsonObject.get("data").toString();
						// The reply is parsed into a temporary UserInfo, and only the counters,
						// myMsg and money are copied, so the ID, approve flags and avatar path are
						// kept.
						UserInfo userInfo = gson.fromJson(data, UserInfo.class);
						MyApplication.user.cardCount = userInfo.cardCount;
						MyApplication.user.cardNoUseCount = userInfo.cardNoUseCount;
						MyApplication.user.vouCherNoGetCount = userInfo.vouCherNoGetCount;
						MyApplication.user.vouCherNoUseCount = userInfo.vouCherNoUseCount;
						MyApplication.user.myDiscountVoucherCount = userInfo.myDiscountVoucherCount;
						MyApplication.user.winningCount = userInfo.winningCount;
						
						MyApplication.user.myMsg = userInfo.myMsg;
						MyApplication.user.money = userInfo.money;
						// Money is reformatted to two decimals, so "12.5" becomes "12.50".
						if(MyApplication.user.money != null)
							MyApplication.user.money = String.format("%.2f", Double.valueOf(MyApplication.user.money));
						binderData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cleared after any response, including one that failed JSON parsing, so the next
				// onStart can request again.
				isRefresh = false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isRefresh = false;
			}
		}, "http://if.app.example:7090/account/allMessageCount", params).NetWorkPost();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement SignOut fails here with a ClassCastException naming
			// the activity.
			signOut = (SignOut)activity;//上下文即为onListener实例
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()+"must implement OnListener");
		}
	}
	//回调接口
	public interface SignOut{
		void singOut();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the scanner; its "result" extra is printed and handed to QrCodeUtils.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String result = data.getExtras()
						.getString("result");
				System.out.println(result);
				new QrCodeUtils(getActivity()).qrCode(result);
					break;
			}
		}
		// Codes 100 to 102 go to photoUtil whatever the result code, so it also sees
		// cancellations; only 102 with RESULT_OK starts an upload of the file at
		// photoUtil.getPath().
		if(requestCode == 100
				|| requestCode == 102
				|| requestCode == 101){
			photoUtil.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK && requestCode == 102) {
				try {
					RequestParams params = new RequestParams();
					params.addBodyParameter("file", new File(photoUtil.getPath()));
					params.addBodyParameter("userId", MyApplication.user.userID);
					params.addBodyParameter("userNum", MyApplication.user.userNum);
					// The reply comes back to the Handler with what set to UPFILE; the dialog
					// shown next is dismissed there.
					new XutilsNetWork(params, "http://if.app.example:7090//account/uploadPhoto/request", handler, UPFILE).XutlsPOST();
					loadingDialog.show();
				} catch (Exception e) {
				}
				
			}
		}
		
		
	}

	/**
	 * Handles only the order entry; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_all_layout:
			Intent intent = new Intent(getActivity(), OrderAty.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
