/*
 * Shows one supplier's details. onCreate inflates the store layout, binds views in init and gives
 * the slideshow a fixed set of image addresses. Each onStart, getData posts the supplierId from
 * the launching intent to the supplier endpoint, passing the handler and the error listener to
 * VolleyNetWork. The handler parses the JSON reply into SupplierDetails and writes the name,
 * product counts, address and photo into the views; the error listener shows a toast. The same
 * supplierId extra is forwarded when the all-products row opens MerchantCommodityActivity.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.SupplierDetails;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.SlideShowView;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情
 *
 */
public class MerchantDetailsActivity extends Activity implements View.OnClickListener{

	/**商家详情**/
	private TextView tv_store_name;/**商家名称**/
	private TextView tv_newshop;/**新品上架**/
	private TextView tv_allshop;/**全部商品**/
	private TextView tv_oddsshop;/**全部优惠**/
	private TextView tv_store_district;/**商家所在地址**/
	/**
	 * Written only in onClick, where it holds the most recently built intent.
	 */
	private Intent intent;
	private SlideShowView mSlideShowView;
	/**
	 * Holds the slideshow image addresses; filled once in onCreate and handed to mSlideShowView.
	 */
	private String[] ImgUrl;
	private ImageView imageView_store_logo;/**商家logo**/
	private ImageView imageView_store_morelogo;/**更多商家**/
	private Button bt_return;
	private LinearLayout ll_allshop;/**全部商品**/

	/**
	 * Runs on the main thread with the supplier response. It expects msg.obj to hold the JSON
	 * body; a null obj throws before any view is updated, and a response without data is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String Response = msg.obj.toString();
			Gson gson = new Gson();
			SupplierDetails supplier = gson.fromJson(Response,SupplierDetails.class);
			// When a reply has no data, the views keep whatever the layout or an earlier reply put
			// there.
			if (supplier.data == null) {
				return;
			}
			tv_store_name.setText(supplier.data.supplierName);/**商家名称**/
			tv_newshop.setText(supplier.data.newProdectCount);/**新品上架**/
			tv_allshop.setText(supplier.data.allProdectCount);/**全部商品**/
			tv_oddsshop.setText(supplier.data.preferenceProdectCount);/**全部优惠**/
			tv_store_district.setText(supplier.data.address);/**商家所在地址**/

			// Both logo views load the same supplier photo, appended to a fixed file-host prefix;
			// picture_perch is shown while loading and again if the load fails.
			MyApplication.imageLoader.get( "http://file.shop.example:7097/"+supplier.data.supplierPhoto, ImageLoader.getImageListener(imageView_store_logo,
					R.drawable.picture_perch, R.drawable.picture_perch));
			MyApplication.imageLoader.get( "http://file.shop.example:7097/"+supplier.data.supplierPhoto, ImageLoader.getImageListener(imageView_store_morelogo,
					R.drawable.picture_perch, R.drawable.picture_perch));
		}
	};

	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), "网络错误，请检查网络",
					5000).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(R.style.transparent_background);
		setContentView(R.layout.store);
		// init must run before the slideshow setup below, because it is what assigns
		// mSlideShowView.
		init();
		ImgUrl = new String[4];
		ImgUrl[0] = "http://img2.duitang.com/uploads/item/201302/16/20130216113849_hjxXx.thumb.600_0.jpeg";
		ImgUrl[1] = "http://a.hiphotos.baidu.com/image/h%3D200/sign=c668f45bd2160924c325a51be406359b/86d6277f9e2f070858adb90deb24b899a901f217.jpg";
		ImgUrl[2] = "http://img4.duitang.com/uploads/item/201108/05/20110805192634_yPWGn.thumb.600_0.jpg";
		ImgUrl[3] = "http://img4.duitang.com/uploads/item/201401/28/20140128173912_54NXN.jpeg";
		mSlideShowView.setImgUrl(ImgUrl);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Because the request runs in onStart and not in onCreate, it repeats whenever the screen
		// becomes visible again, for example on returning from MerchantCommodityActivity.
		getData();
	}

	/**初始*/
	private void init() {
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_district = (TextView) findViewById(R.id.tv_store_district);
		tv_newshop = (TextView) findViewById(R.id.tv_newshop);
		tv_allshop = (TextView) findViewById(R.id.tv_allshop);
		tv_oddsshop = (TextView) findViewById(R.id.tv_oddsshop);
		mSlideShowView = (SlideShowView) findViewById(R.id.ssv_store);
		imageView_store_logo = (ImageView) findViewById(R.id.imageView_store_logo);
		imageView_store_morelogo = (ImageView) findViewById(R.id.imageView_store_morelogo);

		bt_return = (Button) findViewById(R.id.bt_return);
		ll_allshop = (LinearLayout) findViewById(R.id.ll_allshop);
		bt_return.setOnClickListener(this);
		ll_allshop.setOnClickListener(this);
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// If the launching intent lacks this extra, the map carries a null value for supplierId.
		map.put("supplierId", getIntent().getStringExtra("supplierId"));
		new VolleyNetWork(this, handler, error, "http://if.shop.example:7090//shop/supplier",
				map, 1).NetWorkPost();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_return:
				finish();
				break;
			case R.id.ll_allshop://所有商品
				// Forwards the same supplierId extra that this screen was opened with.
				intent = new Intent(this, MerchantCommodityActivity.class).putExtra("supplierId", getIntent().getStringExtra("supplierId"));
				startActivity(intent);
				break;
		}
	}

}
