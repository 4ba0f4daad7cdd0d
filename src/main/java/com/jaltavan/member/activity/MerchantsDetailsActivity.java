/*
 * Shows one shop's details screen. The shop id comes from the launching intent, or from a
 * deep-link URI host, and is used to request the shop details; a request for recommended items is
 * chained only after that reply succeeds. Every network reply arrives on one Handler keyed by
 * msg.what (0 details, 1 recommendations, 2 follow, 3 unfollow), which fills the views and the
 * shared fields phone, addr, coordinates, IsConcern and ConcernID. One click listener serves both
 * the screen controls and the login dialog's buttons. Calling, mapping and following rely on
 * fields that are filled only after the detail reply is handled.
 */
package com.jaltavan.member.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.jaltavan.member.adapter.QuanTuiJianAdapter;
import com.jaltavan.member.bean.Discuss;
import com.jaltavan.member.bean.MerchantsdetailsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.bean.ShopCaiInfo;
import com.jaltavan.member.fragment.ShopQuanAdapter;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.CallPop;
import com.jaltavan.member.view.ListViewForScrollView;
import com.jaltavan.member.view.MyScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsDetailsActivity extends BaseActivity {

	/**
	 * title_go is the follow toggle in the title bar; its icon mirrors IsConcern.
	 */
	private ImageButton title_back,title_go;
	private ImageView merchantsdetails_img_bg,merchantsdetails_img_phone,merchantsdetails_img_location;
	private TextView tv_title,merchantsdetails_tv_name,merchantsdetails_tv_addr,merchantsdetails_tv_num,merchantsdetails_tv_ytime,merchantsdetails_tv_content;
	private TextView merchantsdetails_tv_zname;
	private CallPop mCallPop;
	private Button merchantsdetails_btn_go;
	private ListViewForScrollView merchantsdetails_slist;
	private GridView merchantsdetails_grid;
	private LinearLayout merchantsdetails_ll_shop;

	/**
	 * id is the shop id sent with every request and passed to child screens; name starts from the
	 * intent and is replaced by the server's shop name once details load.
	 */
	private String id,name;
	private RelativeLayout merchantsdetails_rl;

	/**
	 * Login prompt dialog; it is created by ShowLonginDialog and dismissed by the shared click
	 * listener when its sure or cancel button is pressed.
	 */
	private AlertDialog mDialog;

	/**
	 * Recommended items from reply code 1; a null or empty list makes the shop row show a toast
	 * instead of opening the recommendation screen.
	 */
	List<ShopCaiInfo.CaiInfo> list;
	/**
	 * Vouchers from the detail reply; the voucher list's item clicks index into this list by
	 * position.
	 */
	List<QuanItemInfo> quan_list;

	/**
	 * Coordinates stay 0.0 unless the detail reply carries a non-empty BeMapY; longitude is parsed
	 * from BeMapX and latitude from BeMapY.
	 */
	double longitude;
	double latitude;
	String addr;
	/**
	 * IsConcern holds "0" for not followed and anything else for followed; null until details
	 * load, which makes the follow button do nothing.
	 */
	String IsConcern;
	String phone;
	/**
	 * Server id of the follow relation, sent as concernIds when unfollowing; it is set from the
	 * detail reply and replaced after a successful follow.
	 */
	String ConcernID;

	private LinearLayout dis_ll_1;
	private LinearLayout dis_ll_2;
	private LinearLayout dis_ll_3;
	private LinearLayout dis_ll_4;
	private TextView dis_name_1;
	private TextView dis_name_2;
	private TextView dis_name_3;
	private TextView dis_name_4;
	private RatingBar ratingbar_hj;
	private RatingBar ratingbar_fw;
	private RatingBar ratingbar_wd;
	private RatingBar ratingbar_4;
	private TextView merchantsdetails_tv_hj;
	private TextView merchantsdetails_tv_fu;
	private TextView merchantsdetails_tv_wd;
	private TextView merchantsdetails_tv_4;

	private MyScrollView scroll;
	private TextView tv_img_detail;
	/**
	 * Drives two checks: tv_img_detail shows for any non-null value other than "0", while
	 * scrolling opens the detail page only for exactly "1".
	 */
	String isNote;

	private LinearLayout vouchersdetails_ll_evaluate;
	private LinearLayout evaluate_ll;
	private TextView evaluate_vip;
	private TextView evaluate_content;
	private View view_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantsdetails);
		InitView();
	}

	/**
	 * Binds every view, sizes the header, reads the launch extras, wires the listeners and starts
	 * the detail request; GetData must run last because it reads id.
	 */
	private void InitView() {
		/** 标题部分控件 */
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_go = (ImageButton) findViewById(R.id.title_go);
		/** 主体部分控件 */ 
		merchantsdetails_img_bg = (ImageView) findViewById(R.id.merchantsdetails_img_bg);
		merchantsdetails_img_phone = (ImageView) findViewById(R.id.merchantsdetails_img_phone);
		merchantsdetails_img_location = (ImageView) findViewById(R.id.merchantsdetails_img_location);

		tv_title = (TextView) findViewById(R.id.tv_title);
		merchantsdetails_tv_name = (TextView) findViewById(R.id.merchantsdetails_tv_name);
		merchantsdetails_tv_content  = (TextView) findViewById(R.id.merchantsdetails_tv_content);

		merchantsdetails_tv_zname = (TextView) findViewById(R.id.merchantsdetails_tv_zname);
		merchantsdetails_tv_addr = (TextView) findViewById(R.id.merchantsdetails_tv_addr);
		merchantsdetails_tv_num = (TextView) findViewById(R.id.merchantsdetails_tv_num);
		merchantsdetails_tv_ytime = (TextView) findViewById(R.id.merchantsdetails_tv_ytime);

		merchantsdetails_rl = (RelativeLayout) findViewById(R.id.merchantsdetails_rl);
		
		merchantsdetails_slist = (ListViewForScrollView) findViewById(R.id.merchantsdetails_slist);
		merchantsdetails_ll_shop = (LinearLayout) findViewById(R.id.merchantsdetails_ll_shop);
		merchantsdetails_grid = (GridView) findViewById(R.id.merchantsdetails_grid);
		merchantsdetails_btn_go  = (Button) findViewById(R.id.merchantsdetails_btn_go);

		// The follow icon starts as not followed and is corrected when the detail reply sets
		// IsConcern.
		title_go.setVisibility(View.VISIBLE);
		title_go.setImageResource(R.drawable.shop_attention_no);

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

		merchantsdetails_tv_hj = (TextView) findViewById(R.id.merchantsdetails_tv_hj);
		merchantsdetails_tv_fu = (TextView) findViewById(R.id.merchantsdetails_tv_fu);
		merchantsdetails_tv_wd = (TextView) findViewById(R.id.merchantsdetails_tv_wd);
		merchantsdetails_tv_4 = (TextView) findViewById(R.id.merchantsdetails_tv_4);

		scroll = (MyScrollView) findViewById(R.id.scroll);
		tv_img_detail = (TextView) findViewById(R.id.tv_img_detail);

		vouchersdetails_ll_evaluate = (LinearLayout) findViewById(R.id.vouchersdetails_ll_evaluate);
		evaluate_ll = (LinearLayout) findViewById(R.id.evaluate_ll);
		evaluate_vip = (TextView) findViewById(R.id.evaluate_vip);
		evaluate_content = (TextView) findViewById(R.id.evaluate_content);
		view_evaluate = findViewById(R.id.view_evaluate);

		WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		// Integer division happens before the multiply, so the header is two thirds of the screen
		// width rounded down to a multiple of 2; width 1080 gives 360*2 = 720, and width 1000
		// gives 333*2 = 666.
		int height = width/3*2;

		// The cast assumes merchantsdetails_rl sits inside a LinearLayout in the layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)merchantsdetails_rl.getLayoutParams();  
		params.width = width;
		params.height = height;
		merchantsdetails_rl.setLayoutParams(params);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// When the activity is opened from a URI, its host overrides the id extra.
		if(getIntent().getDataString()!=null){
			id = getIntent().getData().getHost();
		}
		// This local addr only fills the address label early; the addr field that the map button
		// sends is set only by the detail reply.
		name = intent.getStringExtra("name");
		String addr = intent.getStringExtra("addr");
		// The name and address are shown at once only when a non-empty name was passed, so the
		// screen is not blank while details load.
		if(name!=null&&(!name.equals(""))){
			merchantsdetails_tv_zname.setText(name);
			merchantsdetails_tv_name.setText(name);
			tv_title.setText(name);
			merchantsdetails_tv_addr.setText(addr);
		}

		title_back.setOnClickListener(click);
		merchantsdetails_img_phone.setOnClickListener(click);
		title_go.setOnClickListener(click);
		merchantsdetails_img_location.setOnClickListener(click);
		merchantsdetails_btn_go.setOnClickListener(click);
		merchantsdetails_ll_shop.setOnClickListener(click);
		vouchersdetails_ll_evaluate.setOnClickListener(click);

		// MyScrollView calls Doing, which may open the full description page.
		scroll.setMyScrollViewListener(mMyScrollViewListener);
		GetData();
	}

	/**
	 * One listener for every clickable view, including the login dialog's sure and cancel buttons,
	 * dispatched by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			// This and the cancel case are reachable only from the dialog built in
			// ShowLonginDialog, so mDialog is already set when either runs.
			case R.id.sure:
				Intent intent = new Intent(MerchantsDetailsActivity.this,ActivitySignIn.class);
				startActivity(intent);
				mDialog.dismiss();
				break;
			// Map code 1 with the coordinates, name and address from the detail reply; before that
			// reply the coordinates are 0.0 and addr is null.
			case R.id.merchantsdetails_img_location:
				Intent intent_map = new Intent(MerchantsDetailsActivity.this,MapActivity.class);
				intent_map.putExtra("code", 1);
				intent_map.putExtra("latitude", latitude);
				intent_map.putExtra("longitude", longitude);
				intent_map.putExtra("shopname", name);
				intent_map.putExtra("addr", addr);
				startActivity(intent_map);
				break;
			case R.id.merchantsdetails_img_phone:
				// mCallPop is created alongside phone in the detail reply, so a non-empty phone
				// means the call popup exists.
				if(phone!=null&&(!phone.equals(""))){
					mCallPop.ShowPopupWindow(v);
				}else{
					ShowToast("该商家，暂无电话");
				}
				break;
			case R.id.vouchersdetails_ll_evaluate:
				Intent intent_2 = new Intent(MerchantsDetailsActivity.this,CommunitActivityCommentList.class);
				intent_2.putExtra("objectId", id);
				intent_2.putExtra("objectType","1");
				startActivity(intent_2);
				break;
			case R.id.merchantsdetails_ll_shop:
				// Opens the recommendation screen only when reply code 1 produced at least one
				// item.
				if(list==null||list.size()==0){
					ShowToast("该商家暂无推荐产品");
				}else{
					Intent intent_shop = new Intent(MerchantsDetailsActivity.this,RecommendShopActivity.class);
					intent_shop.putExtra("shopId", id);
					startActivity(intent_shop);
				}
				break;
			case R.id.merchantsdetails_btn_go:
				// A null userID means not logged in; the login prompt is shown and nothing else
				// happens.
				if(MyApplication.user.userID==null){
					ShowLonginDialog();
					return;
				}
				Intent intent_pay = new Intent(MerchantsDetailsActivity.this,ToShopPayActivity.class);
				intent_pay.putExtra("id", id);
				intent_pay.putExtra("name", name);
				startActivity(intent_pay);
				break;
			case R.id.title_go:
				if(MyApplication.user.userID==null){
					ShowLonginDialog();
					return;
				}
				// IsConcern is null until details load, so taps before then are ignored.
				if(IsConcern==null)
					break;
				// Follows when the state is "0" and unfollows otherwise; the reply handler (codes
				// 2 and 3) flips IsConcern and the icon.
				if(IsConcern.equals("0"))
					Attention();
				else
					CancelAttention();
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fired by MyScrollView; opens the HTML description page for this shop with a slide-in
	 * animation.
	 */
	MyScrollView.MyScrollViewListener mMyScrollViewListener = new MyScrollView.MyScrollViewListener() {

		@Override
		public void Doing() {
			// Requires exactly "1", which is narrower than the visibility check on tv_img_detail.
			if(isNote!=null&&isNote.equals("1")){
				Intent intent = new Intent(MerchantsDetailsActivity.this,ImgdetailsActivity.class);
				intent.putExtra("code", 1);
				intent.putExtra("url","http://if.shopapp.example:7090/shop/getShopHtml?shopId="+id);
				intent.putExtra("title",name);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, 0);
			}
		}
	};

	/** 显示登录提示框 */
	public void ShowLonginDialog() {
		// The dialog is shown before setContentView on its window, so the custom layout replaces
		// the default dialog content.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		Window mWindow = mDialog.getWindow();
		mWindow.setContentView(R.layout.dialog_deletemsg);
		TextView title = (TextView) mWindow.findViewById(R.id.title);
		Button cancel = (Button) mWindow.findViewById(R.id.cancel);
		Button sure = (Button) mWindow.findViewById(R.id.sure);
		title.setText("您还没有登录，是否现在登录？");
		// Both buttons reuse the screen's click listener, which recognises R.id.sure and
		// R.id.cancel.
		cancel.setOnClickListener(click);
		sure.setOnClickListener(click);
	}


	/**
	 * Receives every reply from VolleyNetWork; msg.what is the request code passed when the
	 * request was built, and msg.obj is the raw JSON text.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The progress dialog from BaseActivity is closed for every reply, whatever its
			// status.
			String json = msg.obj.toString();
			dialog.dismiss();
			try {
				JSONObject obj = new JSONObject(json);
				// Only status 0 is treated as success; any other status shows the server's msg
				// text, and a JSON parse failure is only printed.
				if(obj.optInt("status")==0){
					Gson gson = new Gson();
					switch (msg.what) {
					case 0:										//商家详情
						// The full reply is mapped onto MerchantsdetailsInfo, and its data section
						// supplies every field below.
						MerchantsdetailsInfo mInfo = gson.fromJson(json, MerchantsdetailsInfo.class);
						MerchantsdetailsInfo.MerchantsdInfo info = mInfo.getData();
						List<QuanItemInfo> vouchers = info.getShopVoucher();
						merchantsdetails_tv_content.setText(info.getShopMsg());
						phone = info.getShopPhone();
						ShowImg(merchantsdetails_img_bg, "http://file.shopapp.example:7097/"+info.getShopImg());
                        // The call popup is rebuilt with the fresh phone number each time details
                        // load.
                        mCallPop = new CallPop(MerchantsDetailsActivity.this,phone);
						merchantsdetails_tv_addr.setText(info.getShopAdd());
						tv_title.setText(info.getShopName());
						name = info.getShopName();
						addr = info.getShopAdd();
						merchantsdetails_tv_zname.setText(info.getShopName());
						merchantsdetails_tv_name.setText(info.getShopName());
						merchantsdetails_tv_ytime.setText("营业时间："+info.getTime());
						ConcernID = info.getConcernId();
						// Only BeMapY is checked for emptiness before both values are parsed.
						if(info.getBeMapY()!=null&&(!info.getBeMapY().equals(""))){
							longitude = Double.valueOf(info.getBeMapX());
							latitude = Double.valueOf(info.getBeMapY());
						}
						IsConcern = info.getIsConcern();
						if(info.getIsConcern().equals("0"))
							title_go.setImageResource(R.drawable.shop_attention_no);
						else
							title_go.setImageResource(R.drawable.shop_attention);

						// The voucher count label reads 0 when the list is null or empty, and the
						// list adapter and item listener are set only when vouchers exist.
						if(vouchers!=null&&vouchers.size()!=0){
							merchantsdetails_tv_num.setText("乐赏券（"+vouchers.size()+"）");
							quan_list = vouchers;
							merchantsdetails_slist.setAdapter(new ShopQuanAdapter(MerchantsDetailsActivity.this, quan_list));
							merchantsdetails_slist.setOnItemClickListener(listener_slist);
						}else{
							merchantsdetails_tv_num.setText("乐赏券（0）");
						}

						isNote = info.getIsNote();
						if(isNote!=null&&(!isNote.equals("0")))
							tv_img_detail.setVisibility(View.VISIBLE);
						else
							tv_img_detail.setVisibility(View.GONE);

						// Only the first comment is previewed; with no comments the preview row
						// and its divider are hidden.
						List<MerchantsdetailsInfo.Comment> comment = info.getComment();
						if(comment!=null&&comment.size()!=0){
							view_evaluate.setVisibility(View.VISIBLE);
							vouchersdetails_ll_evaluate.setVisibility(View.VISIBLE);
							evaluate_ll.setVisibility(View.VISIBLE);
							String user = comment.get(0).getCommentUser();
							// An 11-character name starting with "1" is treated as a phone number
							// and masked to the first three and last four characters, with four
							// asterisks between; any other name is shown unchanged.
							if(user!=null){
								// 手机号用户名只显示前三位和后四位
								if(user.length() == 11&&user.substring(0, 1).equals("1")){
									evaluate_vip.setText(user.substring(0, 3)+"****"+user.substring(7, 11));
								}else{
									evaluate_vip.setText(user);
								}
							}
							if(comment.get(0).getCommentContent()!=null)
								evaluate_content.setText(comment.get(0).getCommentContent());
						}else{
							view_evaluate.setVisibility(View.GONE);
							vouchersdetails_ll_evaluate.setVisibility(View.GONE);
							evaluate_ll.setVisibility(View.GONE);
						}

						

						// Up to four rating rows are filled from the Discuss list in order, and
						// later entries are ignored. For example, a list of size 2 shows rows 1
						// and 2 and hides rows 3 and 4; an empty or null list hides all four.
						List<Discuss> list_dis = info.getDiscuss();
						if(list_dis!=null&&list_dis.size()!=0){
							dis_ll_1.setVisibility(View.VISIBLE);
							dis_name_1.setText(list_dis.get(0).getGradeName());
							// GradeNo is parsed as an integer, and the same value is used for the
							// star rating and its text label.
							int GradeNo_1 = Integer.valueOf(list_dis.get(0).getGradeNo());
							ratingbar_hj.setRating(GradeNo_1);
							merchantsdetails_tv_hj.setText(String.valueOf(GradeNo_1));
							if(list_dis.size()==1){
								dis_ll_2.setVisibility(View.GONE);
								dis_ll_3.setVisibility(View.GONE);
								dis_ll_4.setVisibility(View.GONE);
							}else{
								dis_ll_2.setVisibility(View.VISIBLE);
								dis_name_2.setText(list_dis.get(1).getGradeName());
								int GradeNo_2 = Integer.valueOf(list_dis.get(1).getGradeNo());
								ratingbar_fw.setRating(GradeNo_2);
								merchantsdetails_tv_fu.setText(String.valueOf(GradeNo_2));
								if(list_dis.size()==2){
									dis_ll_3.setVisibility(View.GONE);
									dis_ll_4.setVisibility(View.GONE);
								}else{
									dis_ll_3.setVisibility(View.VISIBLE);
									dis_name_3.setText(list_dis.get(2).getGradeName());
									int GradeNo_3 = Integer.valueOf(list_dis.get(2).getGradeNo());
									ratingbar_wd.setRating(GradeNo_3);
									merchantsdetails_tv_wd.setText(String.valueOf(GradeNo_3));
									if(list_dis.size()==3){
										dis_ll_4.setVisibility(View.GONE);
									}else{
										dis_ll_4.setVisibility(View.VISIBLE);
										dis_name_4.setText(list_dis.get(3).getGradeName());
										int GradeNo_4 = Integer.valueOf(list_dis.get(3).getGradeNo());
										ratingbar_4.setRating(GradeNo_4);
										merchantsdetails_tv_4.setText(String.valueOf(GradeNo_4));
									}
								}
							}
						}else{
							dis_ll_1.setVisibility(View.GONE);
							dis_ll_2.setVisibility(View.GONE);
							dis_ll_3.setVisibility(View.GONE);
							dis_ll_4.setVisibility(View.GONE);
						}
						// The recommendation request starts only after a successful detail reply,
						// so list stays null if the details fail.
						GetCai();
						break;
					case 1:											//乐菜推荐
						// The parsed items go both to the list field, which the shop row click
						// checks, and to InitData, which lays out the grid.
						ShopCaiInfo cinfo = gson.fromJson(json, ShopCaiInfo.class);
						list = cinfo.getData();
						InitData(cinfo.getData());
						break;
					case 2:											//关注
						ShowToast("关注成功");
						// After a successful follow the state is set locally, without reloading
						// details, and the new concernId from the reply's data is kept for a later
						// unfollow.
						IsConcern = "1";
						title_go.setImageResource(R.drawable.shop_attention);
						JSONObject objc = obj.optJSONObject("data");
						ConcernID = objc.optString("concernId");
						// Result code 1 carries the new follow state and the shop id, so the
						// calling screen can update its own copy.
						Intent intent_1 = new Intent();
						intent_1.putExtra("IsConcern", IsConcern);
						intent_1.putExtra("id", id);
						setResult(1,intent_1);
						break;
					case 3:											//取消关注
						// Unfollow mirrors the follow case, but ConcernID is left as it was.
						IsConcern = "0";
						ShowToast("取消关注成功");
						title_go.setImageResource(R.drawable.shop_attention_no);
						Intent intent_2 = new Intent();
						intent_2.putExtra("IsConcern", IsConcern);
						intent_2.putExtra("id", id);
						setResult(1,intent_2);
						break;
					default:
						break;
					}
				}else{
					ShowToast(obj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A network failure closes the progress dialog and shows a generic toast; it is shared by all
	 * four requests.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dialog.dismiss();
			ShowToast("网络错误");
		}
	};

	/**
	 * Request code 0. The user's current location and the shop id are always sent; user fields are
	 * added only when logged in, so the server can report the follow state.
	 */
	private void GetData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("longitude", String.valueOf(MyApplication.longitude));
		map.put("latitude", String.valueOf(MyApplication.latitude));
		map.put("shopId", id);
		if(MyApplication.user.userID!=null){
			map.put("userId", MyApplication.user.userID);
			map.put("userNum", MyApplication.user.userNum);
		}
		VolleyNetWork volleyNetWork = new VolleyNetWork(this,handler,error,"http://if.shopapp.example:7090/shop/getDetailForShop",map,0);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * Request code 1, which the handler sends to InitData.
	 */
	private void GetCai() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", id);
		VolleyNetWork volleyNetWork = new VolleyNetWork(this,handler,error,
				"http://if.shopapp.example:7090/shop/getShopTuijian", map, 1);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * Request code 2. The caller has already checked that userID is non-null, and a progress
	 * dialog is shown until the handler or error listener closes it.
	 */
	private void Attention() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", id);
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		ShowDialog("");
		VolleyNetWork volleyNetWork = new VolleyNetWork(this,handler,error,
				"http://if.shopapp.example:7090/shop/addConcern", map, 2);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * Request code 3. It sends the stored ConcernID rather than the shop id.
	 */
	private void CancelAttention() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("concernIds", ConcernID);
		ShowDialog("");
		VolleyNetWork volleyNetWork = new VolleyNetWork(this,handler,error,
				"http://if.shopapp.example:7090/account/deleteConcerns", map, 3);
		volleyNetWork.NetWorkPost();
	}

	/**
	 * Lays the recommendations out as a single horizontal row: one column per item, with the grid
	 * made wide enough for all of them.
	 */
	private void InitData(List<ShopCaiInfo.CaiInfo> list){
		int num = list.size();
		int with_dp = MyApplication.dp2px(this, 145);
		// Each column takes its converted 145dp width plus 14px, with 10px added for the outer
		// margins; if dp2px returns 290, three items give (290+14)*3+10 = 922 px.
		int with = (with_dp+14)*num + 10;										//10为两边空白点
		// The column width is 4px wider than the item so adjacent items do not touch.
		int item = with_dp + 4;													//4为空白点 (避免拥挤)
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with,LinearLayout.LayoutParams.MATCH_PARENT);	
		merchantsdetails_grid.setLayoutParams(params);							//重设GRIDVIEW 宽度
		merchantsdetails_grid.setColumnWidth(item);
		merchantsdetails_grid.setHorizontalSpacing(10);
		// NO_STRETCH keeps the columns at the fixed width instead of spreading them over the
		// grid's width.
		merchantsdetails_grid.setStretchMode(GridView.NO_STRETCH);
		merchantsdetails_grid.setNumColumns(num);
		merchantsdetails_grid.setAdapter(new QuanTuiJianAdapter(this, list));
	}


	/**
	 * Opens the voucher detail screen for the tapped row, reading from quan_list at the same
	 * position the adapter was given; shop name and address are sent empty.
	 */
	AdapterView.OnItemClickListener listener_slist = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(MerchantsDetailsActivity.this,VouchersdetailsActivity.class);
			intent.putExtra("voucherId", quan_list.get(position).getVoucherId());
			intent.putExtra("shopName", "");
			intent.putExtra("voucherName", quan_list.get(position).getVoucherName());
			intent.putExtra("shopAdd", "");
			intent.putExtra("voucherDate", quan_list.get(position).getVoucherDate());
			intent.putExtra("voucherinfo", quan_list.get(position).getVoucherInfo());
			startActivity(intent);
		}
	};

}
