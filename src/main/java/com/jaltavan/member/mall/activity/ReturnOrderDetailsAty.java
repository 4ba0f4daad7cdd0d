/*
 * Shows one after-sales request and lets the user cancel it or send in a return shipment. Every
 * request is a VolleyNetWork POST, and its reply comes back to handleMessage through handler,
 * tagged with one of the RO_ codes. The shared httpMap is cleared and refilled before each call.
 * onStart loads the details and writeData fills the views. Tapping wl_img loads the carrier list
 * while creatPupop opens the shipment popup; its confirm button posts the chosen carrier and
 * tracking number, then the details reload. Cancelling closes the screen once the server accepts.
 */
package com.jaltavan.member.mall.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.ReturnOrderTrackAdapter;
import com.jaltavan.member.mall.bean.LogisticList;
import com.jaltavan.member.mall.bean.PopupWLadapter;
import com.jaltavan.member.mall.bean.ReturnOrderDetails;
import com.jaltavan.member.util.ViewMove;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/** 售后详情 */
public class ReturnOrderDetailsAty extends BaseActivity implements Handler.Callback, View.OnClickListener {
	/**
	 * Message codes passed to VolleyNetWork and read back as msg.what in handleMessage, to tell
	 * which request a reply belongs to.
	 */
	private static final int RO_DETAILS = 10, RO_LOGISTICSLIST = 11,
			RO_CHANGELOGISTICS = 12, RO_CANCEL = 13;
	/**
	 * Built with this activity as its callback, so every network reply is handled by handleMessage
	 * on the thread that created the activity.
	 */
	Handler handler = new Handler(this);
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Read from the launching Intent's returnOrderId extra and sent with the details, cancel and
	 * shipment requests.
	 */
	private String returnOrderId;
	private TextView orderid_tv, ordertime_tv, ordername, money, number, rotype_tv,
			return_tv, problem_tv, type_tv, unit;
	private ListView listView;
	private LoadingDialog loadingDialog;
	private ReturnOrderDetails ro_Details;
	/**
	 * popup and window are null until wl_img is tapped; each tap inflates a new popup and replaces
	 * both.
	 */
	private View popup;
	private PopupWindow window;
	private PopupWLadapter wLadapter;
	/**
	 * Carrier list from the server plus one trailing entry for a carrier typed by hand; null until
	 * that list first loads.
	 */
	private List<LogisticList> logisticList;
	private EditText other_et, number_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_returnorder_details);

		returnOrderId = getIntent().getStringExtra("returnOrderId");
		InitView();
	}

	/**
	 * Runs each time the screen comes back to the front, and handleMessage calls it again after a
	 * shipment is saved, so the details are always fetched again rather than kept.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadingDialog.show();
		httpMap.clear();
		httpMap.put("returnOrderId", returnOrderId);
		httpMap.put("userId", MyApplication.user.userID);
		httpMap.put("userNum", MyApplication.user.userNum);
		new VolleyNetWork(this, handler, null, "http://api.example:7090//shop/returnOrder/returnOrderInfo",
				httpMap, RO_DETAILS).NetWorkPost();
	}

	private void InitView() {
		setAtyTitle("售后服务");
		orderid_tv = (TextView) findViewById(R.id.orderid_tv);
		ordertime_tv = (TextView) findViewById(R.id.ordertime_tv);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		ordername = (TextView) findViewById(R.id.ordername);
		unit = (TextView) findViewById(R.id.unit);
		money = (TextView) findViewById(R.id.money);
		number = (TextView) findViewById(R.id.number);

		rotype_tv = (TextView) findViewById(R.id.rotype_tv);
		return_tv = (TextView) findViewById(R.id.return_tv);
		problem_tv = (TextView) findViewById(R.id.problem_tv);

		ImageView ImageView1 = (ImageView) findViewById(R.id.ImageView1);
		ImageView ImageView2 = (ImageView) findViewById(R.id.ImageView2);
		ImageView ImageView3 = (ImageView) findViewById(R.id.ImageView3);
		type_tv = (TextView) findViewById(R.id.type_tv);

		listView = (ListView) findViewById(R.id.listView);

		Button sure = (Button) findViewById(R.id.sure);
		sure.setText("取消申请");
		ImageView wl_img = (ImageView) findViewById(R.id.wl_img);

		new ViewMove(wl_img, 60, 60, this, this);
		sure.setOnClickListener(this);

		// Must exist before onStart shows it; InitView runs from onCreate, which always comes
		// before onStart.
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * Any status other than 0, including a reply with no status field (read as 1), shows the
	 * server's msg, closes the popup if it is open and stops there; only status 0 reaches the
	 * switch.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			String response = (String) msg.obj;
			JSONObject result = new JSONObject(response);
			int status = result.optInt("status", 1);
			if (status != 0) {
				ShowToast(result.optString("msg"));
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
				return false;
			}
			switch (msg.what) {
			case RO_DETAILS:
				ro_Details = gson.fromJson(result.optString("data"),
						new TypeToken<ReturnOrderDetails>() {
						}.getType());
				writeData();
				break;

			case RO_LOGISTICSLIST:
				logisticList = gson.fromJson(result.optString("data"),
						new TypeToken<List<LogisticList>>() {
						}.getType());
				// Adds an 其他 entry at the end, and onClick treats the last position as that entry.
				// With three carriers from the server the list holds four, and position 3 means a
				// name typed into other_et.
				logisticList.add(new LogisticList("", "", "其他", ""));
				// popup is already set here: creatPupop runs in the same click that sent this
				// request, and the reply can only reach this method through handler afterwards.
				GridView gridView = (GridView) popup.findViewById(R.id.gridView);
				TextView other_tv = (TextView) popup.findViewById(R.id.other_tv);
				other_et = (EditText) popup.findViewById(R.id.other_et);
				number_et = (EditText) popup.findViewById(R.id.number_et);
				wLadapter = new PopupWLadapter(this, logisticList, other_tv, other_et);
				gridView.setAdapter(wLadapter);

				break;

			case RO_CHANGELOGISTICS:
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
				ShowToast(result.optString("msg"));
				// Sends the details request again so the new shipment shows in the track list.
				onStart();
				break;

			case RO_CANCEL:
				ShowToast(result.optString("msg"));
				// The request no longer exists, so the screen closes instead of refreshing.
				finish();
				break;
			}

		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			httpMap.clear();
			httpMap.put("userId", MyApplication.user.userID);
			httpMap.put("userNum", MyApplication.user.userNum);
			httpMap.put("returnOrderId", returnOrderId);
			new VolleyNetWork(this, handler, null, "http://api.example:7090//shop/returnOrder/cancel",
					httpMap, RO_CANCEL).NetWorkPost();
			break;

		case R.id.wl_img:
			httpMap.clear();
			httpMap.put("userId", MyApplication.user.userID);
			httpMap.put("userNum", MyApplication.user.userNum);
			new VolleyNetWork(this, handler, null,
					"http://api.example:7090//shop/returnOrder/logisticList", httpMap, RO_LOGISTICSLIST)
					.NetWorkPost();
			creatPupop();
			break;

		case R.id.sure_popup:
			// Does nothing until the carrier list has loaded, so wLadapter, other_et and number_et
			// are always set once this branch goes on.
			if (logisticList != null) {
				if (wLadapter.getSelectedPosition() == logisticList.size() - 1
						&& other_et.getText().toString().trim().equals("")) {
					ShowToast("请输入快递名称");
					break;
				}
				if (number_et.getText().toString().trim().equals("")) {
					ShowToast("请输入快递单号");
					break;
				}

				httpMap.clear();
				httpMap.put("userId", MyApplication.user.userID);
				httpMap.put("userNum", MyApplication.user.userNum);
				httpMap.put("returnOrderId", returnOrderId);
				// The hand-typed entry sends logisticName; any other position sends that carrier's
				// expressId as logisticId. The two are never sent together.
				if (wLadapter.getSelectedPosition() == logisticList.size() - 1) {
					httpMap.put("logisticName", other_et.getText().toString().trim());
				} else {
					httpMap.put("logisticId", logisticList.get(wLadapter.getSelectedPosition()).expressId);
				}
				httpMap.put("logisticNo", number_et.getText().toString().trim());

				new VolleyNetWork(this, handler, null,
						"http://api.example:7090//shop/returnOrder/logisticApply", httpMap,
						RO_CHANGELOGISTICS).NetWorkPost();
			}
			break;
		}
	}

	/**
	 * The transparent background together with outside-touchable lets a tap outside close the
	 * popup, and focusable lets its EditTexts take input. rotype_tv only serves as the window
	 * token for placing it at the bottom.
	 */
	private void creatPupop() {
		popup = LayoutInflater.from(this).inflate(R.layout.popup_mall_addwl, null);
		Button sure_popup = (Button) popup.findViewById(R.id.sure_popup);
		sure_popup.setOnClickListener(this);
		window = new PopupWindow(popup, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(rotype_tv, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Maps the numeric codes to labels; a code with no match leaves the view's text as it was.
	 * handleType 2 reads 补齐商品 when returnOrderType is 3 and 更换相同商品 otherwise.
	 */
	private void writeData() {
		orderid_tv.setText(ro_Details.orderCode);
		// new Date takes createTime as milliseconds since the epoch, and format shows it to the
		// minute.
		ordertime_tv.setText(format.format(new Date(ro_Details.createTime)));

		ordername.setText(ro_Details.skuName);
		money.setText("￥ " + ro_Details.orderPrice);
		unit.setText(ro_Details.skuAttributes);
		number.setText("x" + ro_Details.orderNumber);

		if (ro_Details.returnOrderType == 0)
			rotype_tv.setText("退货退款");
		if (ro_Details.returnOrderType == 1)
			rotype_tv.setText("换货");
		if (ro_Details.returnOrderType == 2)
			rotype_tv.setText("退款");
		if (ro_Details.returnOrderType == 3)
			rotype_tv.setText("补货");

		if (ro_Details.handleType == 0)
			return_tv.setText("返回至乐赏币账户");
		if (ro_Details.handleType == 1)
			return_tv.setText("原支付方式返还");
		if (ro_Details.handleType == 2) {
			if (ro_Details.returnOrderType == 3)
				return_tv.setText("补齐商品");
			else
				return_tv.setText("更换相同商品");
		}
		problem_tv.setText(ro_Details.remarks);

		if (ro_Details.returnOrderStatus == 0)
			type_tv.setText("(等待审核)");
		if (ro_Details.returnOrderStatus == 1)
			type_tv.setText("(审核通过)");
		if (ro_Details.returnOrderStatus == 2)
			type_tv.setText("(审核未通过)");
		if (ro_Details.returnOrderStatus == -1)
			type_tv.setText("(售后结束)");

		ReturnOrderTrackAdapter adapter = new ReturnOrderTrackAdapter(this,
				ro_Details.returnOrderTrackList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open shipment popup, and the key still goes on to the default
		// handling afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && window != null && window.isShowing()) {
			window.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
}
