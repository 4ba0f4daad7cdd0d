/*
 * Runs an after-sale request screen for a single order line. onStart posts an order-list request,
 * and the first returned order's product at index which is shown by writData. The two radio groups
 * pick the request kind and handling way and show or hide the quantity and money fields. Photos
 * taken through the popup are uploaded and their paths kept in imageUrls, and the submit button
 * checks the form and posts it. Every network reply comes back through the shared handler to
 * handleMessage, sorted by the what codes UPFILE, ORDER_LIST and RO_APPLY.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.OrderBean;
import com.jaltavan.member.util.MyTextWatcher;
import com.jaltavan.member.util.PhotoUtil;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.util.XutilsNetWork;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.PhotoPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 退货申请
 * 
 */
public class ReturnOrderApplyAty extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MyTextWatcher.myTextWatcher,
		View.OnClickListener, Handler.Callback {
	private TextView orderid_tv, ordername_tv, ordermoney_tv, ordernumber_tv,
			ordertime_tv, orderunit_tv, type_tv, tuijian_tv, ronum_tv,
			romoney_tv,ronumunit_tv;
	private ImageView order_img;
	private RadioGroup rotype_group, roway_group;
	private RadioButton radio20, radio21, radio22;
	private EditText ronum_et, romoney_et, problem_et;
	private LinearLayout ronum_layout, romoney_layout;
	private PhotoUtil photoUtil;
	private PhotoPopupWindow mPhotoPopupWindow;
	/**
	 * Set only in onCheckedChanged and sent as returnOrderType and handleType. Both start at 0, so
	 * the defaults match the first kind and first handling way.
	 */
	private int rotype = 0, roway = 0;
	/**
	 * Holds one uploaded path per add button, by popup index 0 to 2. A slot that was never
	 * uploaded is appended by StringBuilder as the text null.
	 */
	private String[] imageUrls = new String[3];
	private StringBuilder builder = new StringBuilder();
	/**
	 * Uses this activity as the callback, so every reply from VolleyNetWork and XutilsNetWork is
	 * handled in handleMessage on the looper that created the handler.
	 */
	private Handler handler = new Handler(this);
	private JSONObject data;
	private OrderBean orderBean;
	/**
	 * Index into orderBean.productList. It is only ever 0 in this code, so the first product of
	 * the order is the one shown and submitted.
	 */
	private int which = 0;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * The what codes tell handleMessage which request a reply belongs to.
	 */
	private static final int UPFILE = 11, ORDER_LIST = 12, RO_APPLY = 13;
	private LoadingDialog loadingDialog;
	/**
	 * Never changed here, so it is always sent as 0.
	 */
	private int aftersaleType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_returnorder_apply);
		InitView();
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		// httpMap is shared with the submit request, so it is cleared to drop old keys. Since this
		// runs on every onStart, orderBean is fetched again after returning from the camera or
		// gallery.
		httpMap.clear();
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		httpMap.put("type", "1");
		
		new VolleyNetWork(this, handler, null, "http://api.shop.example:7090//shop/order/orderList",
				httpMap, ORDER_LIST).NetWorkPost();
	}



	/**
	 * Needs orderBean to be set and productList to hold index which. It is only called after the
	 * ORDER_LIST reply.
	 */
	private void writData() {
		orderid_tv.setText(orderBean.orderCode);
		// Treats createTime as epoch milliseconds, formatted to the minute by format.
		ordertime_tv.setText(format.format(new Date(orderBean.createTime)));
		ordername_tv.setText(orderBean.productList.get(which).skuName);
		ordermoney_tv.setText("￥ " + orderBean.productList.get(which).orderPrice);
		ordernumber_tv.setText("x" + orderBean.productList.get(which).orderNumber);
		orderunit_tv.setText(orderBean.productList.get(which).skuAttributes);
		
	}

	private void InitView() {
		setAtyTitle("售后服务");
		orderid_tv = (TextView) findViewById(R.id.orderid_tv);
		ordertime_tv = (TextView) findViewById(R.id.ordertime_tv);
		ordername_tv = (TextView) findViewById(R.id.ordername_tv);
		ordermoney_tv = (TextView) findViewById(R.id.ordermoney_tv);
		ordernumber_tv = (TextView) findViewById(R.id.ordernumber_tv);
		orderunit_tv = (TextView) findViewById(R.id.orderunit_tv);
		order_img = (ImageView) findViewById(R.id.order_img);

		rotype_group = (RadioGroup) findViewById(R.id.rotype_group);
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton) findViewById(R.id.radio3);
		type_tv = (TextView) findViewById(R.id.type_tv);

		roway_group = (RadioGroup) findViewById(R.id.roway_group);
		radio20 = (RadioButton) findViewById(R.id.radio20);
		radio21 = (RadioButton) findViewById(R.id.radio21);
		radio22 = (RadioButton) findViewById(R.id.radio22);
		tuijian_tv = (TextView) findViewById(R.id.tuijian_tv);

		ronum_tv = (TextView) findViewById(R.id.ronum_tv);
		ronum_layout = (LinearLayout) findViewById(R.id.ronum_layout);
		ronum_et = (EditText) findViewById(R.id.ronum_et);
		ronumunit_tv = (TextView) findViewById(R.id.ronumunit_tv);
		
		romoney_tv = (TextView) findViewById(R.id.romoney_tv);
		romoney_layout = (LinearLayout) findViewById(R.id.romoney_layout);
		romoney_et = (EditText) findViewById(R.id.romoney_et);

		ImageButton add0_image = (ImageButton) findViewById(R.id.add0_image);
		ImageButton add1_image = (ImageButton) findViewById(R.id.add1_image);
		ImageButton add2_image = (ImageButton) findViewById(R.id.add2_image);

		problem_et = (EditText) findViewById(R.id.problem_et);
		Button roapply_btn = (Button) findViewById(R.id.roapply_btn);

		photoUtil = new PhotoUtil(this, 5, 5);
		mPhotoPopupWindow = new PhotoPopupWindow(this, photoUtil);

		loadingDialog = new LoadingDialog(ReturnOrderApplyAty.this);

		rotype_group.setOnCheckedChangeListener(this);
		roway_group.setOnCheckedChangeListener(this);
		// Each watcher sends changes of its field to onTextChanged together with that EditText.
		new MyTextWatcher(ronum_et, this);
		new MyTextWatcher(romoney_et, this);

		loadingDialog = new LoadingDialog(this);

		add0_image.setOnClickListener(this);
		add1_image.setOnClickListener(this);
		add2_image.setOnClickListener(this);
		roapply_btn.setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves both groups. Their button ids are all distinct, so checkedId alone
		// picks the case. Checking radio20 or radio22 in code fires this method again for
		// roway_group. For example, radio2 sets rotype to 1, checks radio22, and the nested call
		// sets roway to 2 and hides tuijian_tv. The order of the ids does not follow rotype, since
		// radio1 gives 2 and radio2 gives 1.
		switch (checkedId) {
		case R.id.radio0:
			radio20.setVisibility(View.VISIBLE);
			radio21.setVisibility(View.VISIBLE);
			radio22.setVisibility(View.GONE);
			radio20.setChecked(true);

			ronum_tv.setVisibility(View.VISIBLE);
			ronum_layout.setVisibility(View.VISIBLE);
			romoney_tv.setVisibility(View.VISIBLE);
			romoney_layout.setVisibility(View.VISIBLE);
			ronum_et.setHint("请输入申请退货数量");
			rotype = 0;
			break;
		case R.id.radio1:
			radio20.setVisibility(View.VISIBLE);
			radio21.setVisibility(View.VISIBLE);
			radio22.setVisibility(View.GONE);
			radio20.setChecked(true);

			// Kind 2 hides the quantity input, which is why the submit check skips quantity when
			// rotype is 2.
			ronum_tv.setVisibility(View.GONE);
			ronum_layout.setVisibility(View.GONE);
			romoney_tv.setVisibility(View.VISIBLE);
			romoney_layout.setVisibility(View.VISIBLE);
			ronum_et.setHint("请输入申请退货数量");
			rotype = 2;
			break;
		case R.id.radio2:
			radio20.setVisibility(View.GONE);
			radio21.setVisibility(View.GONE);
			radio22.setVisibility(View.VISIBLE);
			radio22.setChecked(true);
			radio22.setText("更换相同商品");

			ronum_tv.setVisibility(View.VISIBLE);
			ronum_layout.setVisibility(View.VISIBLE);
			romoney_tv.setVisibility(View.GONE);
			romoney_layout.setVisibility(View.GONE);
			ronum_et.setHint("请输入申请换货数量");
			rotype = 1;
			break;
		case R.id.radio3:
			radio20.setVisibility(View.GONE);
			radio21.setVisibility(View.GONE);
			radio22.setVisibility(View.VISIBLE);
			radio22.setChecked(true);
			radio22.setText("补齐商品");

			ronum_tv.setVisibility(View.VISIBLE);
			ronum_layout.setVisibility(View.VISIBLE);
			romoney_tv.setVisibility(View.GONE);
			romoney_layout.setVisibility(View.GONE);
			ronum_et.setHint("请输入补货数量");
			rotype = 3;
			break;
		case R.id.radio20:
			tuijian_tv.setVisibility(View.VISIBLE);
			roway = 0;
			break;
		case R.id.radio21:
			tuijian_tv.setVisibility(View.GONE);
			roway = 1;
			break;
		case R.id.radio22:
			tuijian_tv.setVisibility(View.GONE);
			roway = 2;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add0_image:
			// The index given here is read back through getIndex when the upload reply arrives, so
			// the path lands in the matching imageUrls slot.
			mPhotoPopupWindow.showpop(v, 0);
			break;
		case R.id.add1_image:
			mPhotoPopupWindow.showpop(v, 1);
			break;
		case R.id.add2_image:
			mPhotoPopupWindow.showpop(v, 2);
			break;
		case R.id.roapply_btn:
			// Kinds 0 and 2 need a money amount, every kind except 2 needs a quantity, and all
			// need a description. For rotype 1 only quantity and description are checked.
			if (rotype == 0 || rotype == 2) {
				if (romoney_et.getText().toString().trim().equals("")) {
					ShowToast("请填写退款金额");
					return;
				}
			}
			if (rotype != 2) {
				if (ronum_et.getText().toString().trim().equals("")) {
					ShowToast("请填写数量");
					return;
				}
			}

			if (problem_et.getText().toString().trim().equals("")) {
				ShowToast("请填写问题描述");
				return;
			}
			// Reset first because the builder is a field reused on each submit. The result always
			// has three comma-separated entries.
			builder.setLength(0);
			builder.append(imageUrls[0]).append(",").append(imageUrls[1])
					.append(",").append(imageUrls[2]);

			// orderBean is null until the ORDER_LIST reply arrives, and until then a tap does
			// nothing after passing the checks.
			if (orderBean == null) {
				return;
			}
			httpMap.clear();
			httpMap.put("userId", MyApplication.user.userID);// 用户ID
			httpMap.put("userNum", MyApplication.user.userNum);
			httpMap.put("orderId", orderBean.orderId);// 订单ID

			httpMap.put("orderDetailId", orderBean.productList.get(which).orderDetailId);// 订单详情ID
			httpMap.put("returnOrderType", rotype + "");// 种类
			httpMap.put("handleType", roway + "");// 处理类型
			httpMap.put("aftersaleType", aftersaleType +"");// 售后类型
			
			// Hidden fields are still sent with whatever text they hold, which can be empty.
			httpMap.put("returnAmount", ronum_et.getText().toString().trim());  //退货数量
			httpMap.put("returnMoney", romoney_et.getText().toString().trim());//退款金额
			httpMap.put("remark", problem_et.getText().toString().trim());
			httpMap.put("imgUrls", builder.toString());

			new VolleyNetWork(this, handler, null,
					"http://api.shop.example:7090//shop/returnOrder/returnOrderApply", httpMap,
					RO_APPLY).NetWorkPost();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The loading dialog is closed for any reply. Any exception, such as bad JSON, a null
		// msg.obj or a missing data object, is caught below and ignored, with no message shown.
		try {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			String json = msg.obj.toString();
			JSONObject jsonObject = new JSONObject(json);
			// A missing status counts as failure because of the default 1. Any non-zero status
			// shows the server's msg and skips the what-specific handling.
			int dataStatus = jsonObject.optInt("status", 1);

			if (dataStatus != 0) {
				ShowToast(jsonObject.optString("msg"));
			} else {
				switch (msg.what) {
				case UPFILE:
					data = jsonObject.optJSONObject("data");
					String dataUrl = data.optString("dataUrl");

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.build();
					ImageLoader.getInstance().displayImage(
							"http://files.shop.example:7097/" + dataUrl,
							mPhotoPopupWindow.getImageView(), options);
					// Saves the relative path, without the file host prefix, for the imgUrls
					// parameter.
					imageUrls[mPhotoPopupWindow.getIndex()] = dataUrl;
					break;
				case ORDER_LIST:
					List<OrderBean> orderBeans = gson.fromJson(jsonObject.optString("data"),
							new TypeToken<List<OrderBean>>() {
							}.getType());
					// Only the first order in the list is used. An empty list throws here, which
					// the catch swallows, so nothing is written and orderBean stays as it was.
					orderBean =orderBeans.get(0);
					writData();
					break;
				case RO_APPLY:
					Intent intent = new Intent(ReturnOrderApplyAty.this,
							ReturnOrderDetailsAty.class);
					// The details screen gets the new id, and this screen finishes so Back does
					// not return to the filled form.
					intent.putExtra("returnOrderId", jsonObject.optJSONObject("data").optString("returnOrderId"));
					startActivity(intent);
					finish();
					break;
				}
			}

		} catch (Exception e) {
		}

		// Returning false reports the message as unhandled to the Handler.
		return false;
	}

	@Override
	public void onTextChanged(EditText et, String str) {
		switch (et.getId()) {
		case R.id.ronum_et: //退货数量
			System.out.println(str);
			// Only the exact text 0 is cleared. Values such as 05 or 10 are kept.
			if (str.equals("0")) {
				ronum_et.setText("");
			}

			break;
		case R.id.romoney_et: //退货金额
			if (str.equals("0")) {
				romoney_et.setText("");
				return;
			}
			// Keeps at most one digit after the last dot by dropping the final character. For
			// example, 12.34 has the fraction 34 of length 2, so it becomes 12.3 and the cursor
			// moves to the end.
			if (str.contains(".")) {
				int index = str.lastIndexOf(".");
				String substring = str.substring(index + 1);
				if (substring.length() > 1) {
					str = str.substring(0, str.length() - 1);
					romoney_et.setText(str);
					romoney_et.setSelection(str.length());
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with these request codes go to photoUtil first. Only an OK result for 102 starts
		// an upload of the file at photoUtil.getPath().
		if (requestCode == 100 || requestCode == 102 || requestCode == 101) {
			photoUtil.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK && requestCode == 102) {
				try {
					RequestParams params = new RequestParams();
					params.addBodyParameter("file", new File(photoUtil
							.getPath()));
					new XutilsNetWork(params, "http://upload.shop.example:8077/upload/request", handler, UPFILE)
							.XutlsPOST();
					// The dialog is shown after the upload starts and is closed by handleMessage
					// when the UPFILE reply arrives.
					loadingDialog.show();
				} catch (Exception e) {
				}
			}
		}

	}

}
