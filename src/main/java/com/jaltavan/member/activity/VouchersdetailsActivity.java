/*
 * Shows one voucher's detail screen and lets the user claim or use it. onCreate fills placeholder
 * text from the launching Intent, then InitData posts a detail request whose reply, in handler
 * case 0, fills the page, sets shopId and starts the two shop-list requests (cases 1 and 2). Each
 * VolleyNetWork call carries a what-code, 0 to 4, that tells the shared handler which reply it
 * holds, and all failures go to the shared error listener. The isget field holds the claim state,
 * 0 to 5: SetBtn draws the main button from it, and the click listener decides from it whether to
 * claim or to pay.
 */
package com.jaltavan.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.QuanCaiAdapter;
import com.jaltavan.member.adapter.ShopquanAdapter;
import com.jaltavan.member.bean.Discuss;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.bean.ShopCaiInfo;
import com.jaltavan.member.bean.ShopQuanInfp;
import com.jaltavan.member.bean.VouchersDetailInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.CallPop;
import com.jaltavan.member.utilclass.GetVouchersUtils;
import com.jaltavan.member.view.ListViewForScrollView;
import com.jaltavan.member.view.LoginDialog;
import com.jaltavan.member.view.QrCodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchersdetailsActivity extends BaseActivity {

	private RelativeLayout vouchersdetails_rl;
	private ImageButton title_back, title_go;
	private TextView tv_title;

	private ImageView vouchersdetails_img_bg, vouchersdetails_img_location,
			vouchersdetails_img_call;
	private TextView vouchersdetails_tv_name, vouchersdetails_tv_explain,
			vouchersdetails_tv_zhujie, vouchersdetails_tv_shopname,
			vouchersdetails_tv_addr, vouchersdetails_tv_time,
			vouchersdetails_tv_quantime;
	private LinearLayout vouchersdetails_ll_shopinfo,
			vouchersdetails_ll_recommend,vouchersdetails_ll_imgdetails;

	private ListViewForScrollView vouchersdetails_cai_recommend,
			vouchersdetails_quan_recommend;

	private Button vouchersdetails_btn_go;

	private LinearLayout dis_ll_1, dis_ll_2, dis_ll_3, dis_ll_4;

	private TextView dis_name_1, dis_name_2, dis_name_3, dis_name_4;

	private RatingBar ratingbar_hj, ratingbar_fw, ratingbar_wd, ratingbar_4;
	private TextView voucherdetails_tv_hj, voucherdetails_tv_fu,
			voucherdetails_tv_wd, voucherdetails_tv_4;

	private LinearLayout vouchersdetails_ll_evaluate, evaluate_ll;
	private View view_evaluate;
	private TextView evaluate_vip, evaluate_content;

	/**
	 * Recommended items from the case 1 reply; stays null until that reply arrives, so the
	 * recommend row shows a toast instead of opening a screen before then.
	 */
	List<ShopCaiInfo.CaiInfo> list;
	List<QuanItemInfo> list_quan;
	/**
	 * shopId stays null until the detail reply sets it, and GetGreens, GetQuan, the shop-info row
	 * and the comment list all depend on it; code_url is likewise null until that reply.
	 */
	String phone, shopId, voucherId, shopName, shopAdd, code_url;
	double longitude, latitude;
	/**
	 * Login flags, 1 when a userID exists and 0 when it is null; isstartlogin is recomputed on
	 * every onStart and decides whether the server's isGet from the detail reply is used.
	 */
	int iscreatelogin, isstartlogin;
	/**
	 * Starts at 3, so the button offers a claim until the detail or status reply says otherwise;
	 * remainNum is only shown in state 3.
	 */
	int isget = 3, remainNum;
	/**
	 * The raw JSON text of the detail reply, passed unparsed to the pay screen when the voucher is
	 * already claimed and usable.
	 */
	private String mVoucherInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vouchersdetails);
		InitView();
		Intent intent = getIntent();
		// When the Intent carries a data URI, its host replaces the voucherId extra, so a link can
		// open this screen with the voucher id as the host part.
		voucherId = intent.getStringExtra("voucherId");
		if (getIntent().getDataString() != null) {
			voucherId = getIntent().getData().getHost();
		}
		// These extras only fill the page until the detail reply arrives, and case 0 then
		// overwrites the shop name, address and dates; a voucher opened from the shop-voucher list
		// passes empty shop name and address here.
		shopName = intent.getStringExtra("shopName");
		String voucherName = intent.getStringExtra("voucherName");
		shopAdd = intent.getStringExtra("shopAdd");
		String voucherDate = intent.getStringExtra("voucherDate");
		if (MyApplication.user.userID == null)
			iscreatelogin = 0;
		else
			iscreatelogin = 1;
		tv_title.setText(shopName);
		vouchersdetails_tv_name.setText(voucherName);
		vouchersdetails_tv_shopname.setText(shopName);
		vouchersdetails_tv_addr.setText(shopAdd);
		vouchersdetails_tv_quantime.setText(voucherDate);
		InitData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and again on every return to the screen, so the claim state is
		// re-read from the server after the user logs in or uses the voucher elsewhere.
		if (MyApplication.user.userID == null)
			isstartlogin = 0;
		else
			isstartlogin = 1;
		if (isstartlogin == 1)
			GetIsGet();
	}

	public void InitView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// setSingleLine keeps the title to one line, so the setMaxLines call after it makes no
		// visible difference.
		tv_title.setSingleLine();
        tv_title.setMaxLines(6);
		title_go = (ImageButton) findViewById(R.id.title_go);
		title_go.setImageResource(R.drawable.voucher_code);
		vouchersdetails_img_bg = (ImageView) findViewById(R.id.vouchersdetails_img_bg);
		vouchersdetails_img_location = (ImageView) findViewById(R.id.vouchersdetails_img_location);
		vouchersdetails_img_call = (ImageView) findViewById(R.id.vouchersdetails_img_call);
		vouchersdetails_tv_name = (TextView) findViewById(R.id.vouchersdetails_tv_name);
		vouchersdetails_tv_explain = (TextView) findViewById(R.id.vouchersdetails_tv_explain);
		vouchersdetails_tv_zhujie = (TextView) findViewById(R.id.vouchersdetails_tv_zhujie);
		vouchersdetails_tv_shopname = (TextView) findViewById(R.id.vouchersdetails_tv_shopname);
		vouchersdetails_tv_addr = (TextView) findViewById(R.id.vouchersdetails_tv_addr);
		vouchersdetails_tv_time = (TextView) findViewById(R.id.vouchersdetails_tv_time);
		vouchersdetails_tv_quantime = (TextView) findViewById(R.id.vouchersdetails_tv_quantime);
		vouchersdetails_ll_shopinfo = (LinearLayout) findViewById(R.id.vouchersdetails_ll_shopinfo);
		vouchersdetails_ll_recommend = (LinearLayout) findViewById(R.id.vouchersdetails_ll_recommend);
		vouchersdetails_ll_imgdetails = (LinearLayout) findViewById(R.id.vouchersdetails_ll_imgdetails);
		vouchersdetails_rl = (RelativeLayout) findViewById(R.id.vouchersdetails_rl);
		vouchersdetails_cai_recommend = (ListViewForScrollView) findViewById(R.id.vouchersdetails_cai_recommend);
		vouchersdetails_quan_recommend = (ListViewForScrollView) findViewById(R.id.vouchersdetails_quan_recommend);
		vouchersdetails_btn_go = (Button) findViewById(R.id.vouchersdetails_btn_go);

		dis_ll_1 = (LinearLayout) findViewById(R.id.dis_ll_1);
		dis_ll_2 = (LinearLayout) findViewById(R.id.dis_ll_2);
		dis_ll_3 = (LinearLayout) findViewById(R.id.dis_ll_3);
		dis_ll_4 = (LinearLayout) findViewById(R.id.dis_ll_4);

		dis_name_1 = (TextView) findViewById(R.id.dis_name_1);
		dis_name_2 = (TextView) findViewById(R.id.dis_name_2);
		dis_name_3 = (TextView) findViewById(R.id.dis_name_3);
		dis_name_4 = (TextView) findViewById(R.id.dis_name_4);

		ratingbar_hj = (RatingBar) findViewById(R.id.ratingbar_hj);
		ratingbar_fw = (RatingBar) findViewById(R.id.ratingbar_fw);
		ratingbar_wd = (RatingBar) findViewById(R.id.ratingbar_wd);
		ratingbar_4 = (RatingBar) findViewById(R.id.ratingbar_4);

		voucherdetails_tv_hj = (TextView) findViewById(R.id.voucherdetails_tv_hj);
		voucherdetails_tv_fu = (TextView) findViewById(R.id.voucherdetails_tv_fu);
		voucherdetails_tv_wd = (TextView) findViewById(R.id.voucherdetails_tv_wd);
		voucherdetails_tv_4 = (TextView) findViewById(R.id.voucherdetails_tv_4);

		vouchersdetails_ll_evaluate = (LinearLayout) findViewById(R.id.vouchersdetails_ll_evaluate);
		evaluate_ll = (LinearLayout) findViewById(R.id.evaluate_ll);
		evaluate_vip = (TextView) findViewById(R.id.evaluate_vip);
		evaluate_content = (TextView) findViewById(R.id.evaluate_content);
		view_evaluate = findViewById(R.id.view_evaluate);

		// Sizes the header image area to the full screen width and two thirds of that height;
		// integer division runs first, so a width of 1080 gives 360 * 2 = 720 and a width of 1000
		// gives 333 * 2 = 666.
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = width / 3 * 2;
		// The cast assumes the header's parent is a LinearLayout; any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vouchersdetails_rl
				.getLayoutParams();
		params.width = width;
		params.height = height;
		vouchersdetails_rl.setLayoutParams(params);

		// Every tappable view shares the one click listener, which branches on the view id.
		title_back.setOnClickListener(click);
		vouchersdetails_img_call.setOnClickListener(click);
		vouchersdetails_img_location.setOnClickListener(click);
		vouchersdetails_btn_go.setOnClickListener(click);
		vouchersdetails_ll_shopinfo.setOnClickListener(click);
		vouchersdetails_ll_recommend.setOnClickListener(click);
		vouchersdetails_ll_imgdetails.setOnClickListener(click);
		title_go.setOnClickListener(click);
		vouchersdetails_ll_evaluate.setOnClickListener(click);
	}

	/**
	 * Missing login values are sent as empty strings so the detail request also works for a guest;
	 * the reply comes back to the handler as what-code 0.
	 */
	private void InitData() {
		String userNum = MyApplication.user.getUserNum();
		String userId = MyApplication.user.getUserID();
		if (userId == null) {
			userId = "";
		}
		if (userNum == null) {
			userNum = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("voucherId", voucherId);
		map.put("userNum", userNum);
		map.put("userId", userId);
		new VolleyNetWork(VouchersdetailsActivity.this, handler, error,
				"http://api.example:7090/voucher/getVoucherDetail", map, 0).NetWorkPost();
	}

	/**
	 * Needs shopId from the detail reply, so it is only called from handler case 0; the reply
	 * comes back as what-code 1.
	 */
	private void GetGreens() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		new VolleyNetWork(VouchersdetailsActivity.this, handler, error,
				"http://api.example:7090/shop/getShopTuijian", map, 1).NetWorkPost();
	}

	/**
	 * Also called only after shopId is known; the reply is what-code 2 and fills the list of other
	 * vouchers from the same shop.
	 */
	private void GetQuan() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		new VolleyNetWork(VouchersdetailsActivity.this, handler, error,
				"http://api.example:7090/shop/getVoucherOfShop", map, 2).NetWorkPost();
	}

	/**
	 * Sends the user values without replacing nulls, and is reached only when onStart found a
	 * userID; the reply is what-code 3.
	 */
	private void GetIsGet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("voucherId", voucherId);
		map.put("userNum", MyApplication.user.getUserNum());
		map.put("userId", MyApplication.user.getUserID());
		new VolleyNetWork(VouchersdetailsActivity.this, handler, error,
				"http://api.example:7090/voucher/getVoucherStatus", map, 3).NetWorkPost();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.vouchersdetails_img_call:
				// A null phone means the detail reply has not arrived yet or held no shop phone,
				// and both cases show the same toast.
				if (phone == null)
					ShowToast("该商家暂无电话");
				else {
					CallPop call = new CallPop(VouchersdetailsActivity.this,
							phone);
					call.ShowPopupWindow(v);
				}
				break;
			case R.id.vouchersdetails_img_location:
				intent = new Intent(VouchersdetailsActivity.this,
						MapActivity.class);
				// Passes the coordinates parsed from the detail reply; before that reply, or when
				// it lacks them, both stay at their default of 0.0.
				intent.putExtra("code", 1);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("shopname", shopName);
				intent.putExtra("addr", shopAdd);
				startActivity(intent);
				break;
			case R.id.vouchersdetails_btn_go:
				// Only state 3 (claimable) sends a claim request, with the reply routed to handler
				// case 4; state 1 opens the pay screen, and the other states leave taps without
				// effect.
				if (isget == 3) {
					GetVouchersUtils utils = new GetVouchersUtils(
							VouchersdetailsActivity.this, dialog, error,
							handler, 4);
					utils.GetVouchers(voucherId);
				} else if (isget == 1) {
					intent = new Intent(VouchersdetailsActivity.this,
							VoucherPay1Activity.class);
					intent.putExtra("voucher", mVoucherInfo);
					startActivity(intent);
				}
				break;
			case R.id.vouchersdetails_ll_shopinfo:
				// Does nothing until the detail reply has set shopId.
				if (shopId != null) {
					intent = new Intent(VouchersdetailsActivity.this,
							MerchantsDetailsActivity.class);
					intent.putExtra("id", shopId);
					intent.putExtra("name", shopName);
					intent.putExtra("addr", shopAdd);
					startActivity(intent);
				}
				break;
			case R.id.vouchersdetails_ll_recommend:
				if (list == null || list.size() == 0)
					ShowToast("该商家暂无推荐产品");
				else {
					intent = new Intent(VouchersdetailsActivity.this,
							RecommendShopActivity.class);
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
				break;
			case R.id.vouchersdetails_ll_imgdetails:
				
				intent = new Intent(VouchersdetailsActivity.this,
						ImgdetailsActivity.class);
				// The voucher id goes straight into the query string, so the details page works
				// before the detail reply arrives.
				String url = "http://api.example:7090/voucher/getVoucherHtml?voucherId="+voucherId;
				intent.putExtra("url", url);
				// getText never returns null for a TextView, so only the empty check can pick the
				// fallback title.
				String vouchername=vouchersdetails_tv_name.getText().toString();
				if(vouchername==null||vouchername.equals(""))
				{
					intent.putExtra("title","图文详情");
				}
				else
				{
					intent.putExtra("title", vouchername);
				}
				startActivity(intent);
				
				break;
			case R.id.title_go:
				// Without a user number a login dialog opens instead of the QR code; with one, the
				// code is built from code_url, which stays null until the detail reply arrives.
				if (MyApplication.user.userNum == null
						|| MyApplication.user.userNum.equals(""))
					new com.jaltavan.member.view.LoginDialog(
							VouchersdetailsActivity.this).show();
				else
					QrCodeUtils.showQrCode(VouchersdetailsActivity.this,
							title_go, code_url);
				break;
			case R.id.vouchersdetails_ll_evaluate:
				intent = new Intent(VouchersdetailsActivity.this,
						CommunitActivityCommentList.class);
				intent.putExtra("objectId", shopId);
				// Comments are listed against the shop, not the voucher, with object type "1";
				// shopId is null if tapped before the detail reply.
				intent.putExtra("objectType", "1");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives every VolleyNetWork and GetVouchersUtils reply, with msg.what set to the code given
	 * at the call and msg.obj holding the response text; the progress dialog is closed first on
	 * every message, whatever the code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String mResponse = msg.obj.toString();
			Gson gson = new Gson();
			dialog.dismiss();
			JSONObject json, jsonObject, dataJson, voucherStatusJson;
			int stat;
			switch (msg.what) {
			case 0:
				// The same text is kept raw for the pay screen while Gson parses it into
				// VouchersDetailInfo; a status of 0 means success, and anything else shows the
				// server's msg as a toast.
				mVoucherInfo = msg.obj.toString();
				VouchersDetailInfo info = gson.fromJson(mResponse,
						VouchersDetailInfo.class);
				if (info.getStatus() == 0) {
					VouchersDetailInfo.VouchersDetail info1 = info.getData();
					ShowImg(vouchersdetails_img_bg,
							"http://files.example:7097/" + info1.getVoucherImg());
					phone = info1.getShopPhone();
					if (info1.getDiscount() == null)
						vouchersdetails_tv_name.setText(info1.getVoucherName());
					else {
						// Parsing the string as a double changes how whole numbers look, so "8.5"
						// is shown as 8.5 but "8" is shown as 8.0 before the suffix.
						double discount_d = Double.valueOf(info1.getDiscount());
						vouchersdetails_tv_name.setText(info1.getVoucherName()
								+ " " + discount_d + "折");
					}
					vouchersdetails_tv_explain.setText(info1.getVoucherInfo());
					vouchersdetails_tv_quantime.setText("有效时间："
							+ info1.getVoucherDate());
					if (info1.getVoucherInfo() == null)
						vouchersdetails_tv_zhujie.setText("注： 无");
					else
						vouchersdetails_tv_zhujie.setText("注："
								+ info1.getVoucherInfo());

					// Coordinates are kept only when both are present, so one missing value leaves
					// both at their previous values.
					if (info1.getLongitude() != null
							&& info1.getLatitude() != null) {
						longitude = Double.valueOf(info1.getLongitude());
						latitude = Double.valueOf(info1.getLatitude());
					}
					shopName = info1.getShopName();
					tv_title.setText(info1.getShopName());
					vouchersdetails_tv_shopname.setText(info1.getShopName());
					shopAdd = info1.getShopAdd();
					vouchersdetails_tv_addr.setText(info1.getShopAdd());
					vouchersdetails_tv_time.setText("营业时间：" + info1.getTime());
					code_url = info1.getConsumerUrl();
					// The picture-details row is shown for any isNote value other than null or
					// "0".
					if(info1.getIsNote()!=null&&!info1.getIsNote().equals("0"))
					{
						vouchersdetails_ll_imgdetails.setVisibility(View.VISIBLE);
					}
					else
					{
						vouchersdetails_ll_imgdetails.setVisibility(View.GONE);
					}
					// A missing remaining count becomes 0, which then shows in the claim button
					// text for state 3.
					if (info1.getRemainNum() == null) {
						remainNum = 0;
					} else {
						remainNum = Integer.valueOf(info1.getRemainNum());
					}
					// Only the first comment is shown; an absent or empty comment list hides the
					// whole comment block, its row and its divider.
					if (info1.getComment() != null
							&& info1.getComment().size() != 0) {
						vouchersdetails_ll_evaluate.setVisibility(View.VISIBLE);
						evaluate_ll.setVisibility(View.VISIBLE);
						view_evaluate.setVisibility(View.VISIBLE);
						String user = info1
								.getComment().get(0).getCommentUser();
						// Example: an 11-character name starting with 1, such as 12345678901,
						// keeps its first three and last four characters and is shown as
						// 123****8901; any other name is shown in full.
						if (user != null) {
							// Mask the middle digits of mobile-number user names
							if (user.length() == 11
									&& user.substring(0, 1).equals("1"))
								evaluate_vip.setText(user.substring(0, 3)
										+ "****" + user.substring(7, 11));
							else
								evaluate_vip.setText(user);
						}

						if (info1.getComment()
								.get(0).getCommentContent() != null)
							evaluate_content
									.setText(info1
											.getComment().get(0)
											.getCommentContent());
					} else {
						vouchersdetails_ll_evaluate.setVisibility(View.GONE);
						evaluate_ll.setVisibility(View.GONE);
						view_evaluate.setVisibility(View.GONE);
					}

					// Fills up to four rating rows in order from the first four discuss entries;
					// each level hides the rows past the list size, and entries past the fourth
					// are ignored. Each gradeNo string is parsed as an int and used both as the
					// star rating and as the number text.
					List<Discuss> list_dis = info1.getDiscuss();
					if (list_dis != null && list_dis.size() != 0) {
						dis_ll_1.setVisibility(View.VISIBLE);
						dis_name_1.setText(list_dis.get(0).getGradeName());
						int GradeNo_1 = Integer.valueOf((list_dis.get(0)
								.getGradeNo()));
						ratingbar_hj.setRating(GradeNo_1);
						voucherdetails_tv_hj.setText(GradeNo_1 + "");
						if (list_dis.size() == 1) {
							dis_ll_2.setVisibility(View.GONE);
							dis_ll_3.setVisibility(View.GONE);
							dis_ll_4.setVisibility(View.GONE);
						} else {
							dis_ll_2.setVisibility(View.VISIBLE);
							dis_name_2.setText(list_dis.get(1).getGradeName());
							int GradeNo_2 = Integer.valueOf((list_dis.get(1)
									.getGradeNo()));
							ratingbar_fw.setRating(GradeNo_2);
							voucherdetails_tv_fu.setText(GradeNo_2 + "");
							if (list_dis.size() == 2) {
								dis_ll_3.setVisibility(View.GONE);
								dis_ll_4.setVisibility(View.GONE);
							} else {
								dis_ll_3.setVisibility(View.VISIBLE);
								dis_name_3.setText(list_dis.get(2)
										.getGradeName());
								int GradeNo_3 = Integer.valueOf((list_dis
										.get(2).getGradeNo()));
								ratingbar_wd.setRating(GradeNo_3);
								voucherdetails_tv_wd.setText(GradeNo_3 + "");
								if (list_dis.size() == 3) {
									dis_ll_4.setVisibility(View.GONE);
								} else {
									dis_ll_4.setVisibility(View.VISIBLE);
									dis_name_4.setText(list_dis.get(3)
											.getGradeName());
									int GradeNo_4 = Integer.valueOf((list_dis
											.get(3).getGradeNo()));
									ratingbar_4.setRating(GradeNo_4);
									voucherdetails_tv_4.setText(GradeNo_4 + "");
								}
							}
						}
					} else {
						dis_ll_1.setVisibility(View.GONE);
						dis_ll_2.setVisibility(View.GONE);
						dis_ll_3.setVisibility(View.GONE);
						dis_ll_4.setVisibility(View.GONE);
					}
					// shopId has to be set before the two follow-up requests, because both read it
					// when building their maps.
					shopId = info1.getShopId();
					GetGreens();
					GetQuan();
					// A guest keeps isget at 3, so the button offers a claim; a user seen as
					// logged in at onStart gets the server's isGet instead.
					if (isstartlogin == 1)
						isget = info1.getIsGet();
					SetBtn(isget);
				} else
					ShowToast(info.getMsg());
				break;
			case 1:
				// Stores the list for the recommend-row check, and shows it in the recommend list.
				ShopCaiInfo cinfo = gson.fromJson(mResponse, ShopCaiInfo.class);
				list = cinfo.getData();
				vouchersdetails_cai_recommend
						.setAdapter(new QuanCaiAdapter(
								VouchersdetailsActivity.this, cinfo.getData()));
				break;
			case 2:
				// The list is kept in list_quan because the item click listener reads the tapped
				// voucher from it by position.
				ShopQuanInfp info1 = gson.fromJson(mResponse, ShopQuanInfp.class);
				list_quan = info1.getData();
				vouchersdetails_quan_recommend.setAdapter(new ShopquanAdapter(
						VouchersdetailsActivity.this, list_quan));
				vouchersdetails_quan_recommend
						.setOnItemClickListener(listener_quan);
				break;
			// Claim-status reply: on status 0 the isGet value under data replaces isget and the
			// button is redrawn; a parse failure is only printed, leaving the button as it was.
			case 3:
				try {
					json = new JSONObject(mResponse);
					stat = json.optInt("status");
					if (stat == 0) {
						voucherStatusJson = json.optJSONObject("data");
						isget = voucherStatusJson.optInt("isGet");
						SetBtn(isget);
					} else {
						ShowToast(json.optString("msg"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// Reply to the claim started from the main button, handled the same way as case 3,
			// with a success toast added before the button is redrawn from the new isGet.
			case 4:
				try {
					jsonObject = new JSONObject(mResponse);
					if (jsonObject.optInt("status") == 0) {
						ShowToast("领取成功");
						dataJson = jsonObject.optJSONObject("data");
						isget = dataJson.optInt("isGet");
						SetBtn(isget);
					} else {
						ShowToast(jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Every request in this class reports failures here; it shows a network toast and closes the
	 * progress dialog, and isget and the page keep their earlier state.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowToast("网络异常");
			dialog.dismiss();
		}

	};
	/**
	 * Opens another copy of this screen for the tapped shop voucher, passing its id, name and date
	 * and empty shop name and address; the new screen's detail request then fills in the shop
	 * fields.
	 */
	AdapterView.OnItemClickListener listener_quan = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(VouchersdetailsActivity.this,
					VouchersdetailsActivity.class);
			intent.putExtra("voucherId", list_quan.get(position).getVoucherId());
			intent.putExtra("shopName", "");
			intent.putExtra("voucherName", list_quan.get(position)
					.getVoucherName());
			intent.putExtra("shopAdd", "");
			intent.putExtra("voucherDate", list_quan.get(position)
					.getVoucherDate());
			intent.putExtra("voucherinfo", list_quan.get(position)
					.getVoucherInfo());
			startActivity(intent);
		}
	};

	/**
	 * Maps the claim state to the button's text and look: 0 claimed but not yet usable, 1 claimed
	 * and usable, 2 already used, 3 claimable with the remaining count, 4 sold out, 5 expired.
	 * Cases 2, 4 and 5 change only the text and background, so the text color keeps whatever an
	 * earlier state set; any other value leaves the button unchanged.
	 */
	public void SetBtn(int isget) {
		switch (isget) {
		case 0:
			vouchersdetails_btn_go.setText("已领取，暂不能使用");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.white_shape_yj));
			vouchersdetails_btn_go.setTextColor(getResources().getColor(
					R.color.text_huise));
			break;
		case 1:
			vouchersdetails_btn_go.setText("已领取，立即使用");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.white_shape_yj));
			vouchersdetails_btn_go.setTextColor(getResources().getColor(
					R.color.red));
			break;
		case 2:
			vouchersdetails_btn_go.setText("已使用，不能再次领取");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_hui_yuan));
			break;
		case 3:
			vouchersdetails_btn_go.setText("立即领取,剩余（" + remainNum + "）");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.red_btn_yj));
			vouchersdetails_btn_go.setTextColor(getResources().getColor(
					R.color.write));
			break;
		case 4:
			vouchersdetails_btn_go.setText("已抢完");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_hui_yuan));
			break;
		case 5:
			vouchersdetails_btn_go.setText("已失效");
			vouchersdetails_btn_go.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_hui_yuan));
			break;
		}

	}
}
