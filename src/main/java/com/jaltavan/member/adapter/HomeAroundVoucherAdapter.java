/*
 * Binds a list of voucher records to rows showing image, name, shop, a discount-or-price badge and
 * a claimed count. Each row's button claims that row's voucher through GetVouchersUtils. The click
 * wires in this adapter's shared loading dialog, error listener and handler. The handler parses
 * the reply and toasts success or the server's message, and the error listener toasts a network
 * failure; both close the dialog first. Images are loaded through MyApplication.bitmapUtils from a
 * fixed base URL plus the record's image name.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.utilclass.GetVouchersUtils;
import com.jaltavan.member.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAroundVoucherAdapter extends BaseAdapter{
	Context context;
	/**
	 * The caller's list is held by reference, and getCount and getView read it directly, so
	 * changes to it appear after notifyDataSetChanged.
	 */
	ArrayList<QuanItemInfo> outAroundVoucherData;
	LayoutInflater inflater;
	RequestQueue mQueue;
	ImageLoader imageLoader;
	ImageLoader.ImageListener listener_img;
	LoadingDialog loadingDialog;
	public HomeAroundVoucherAdapter(Context context,ArrayList<QuanItemInfo> outAroundVoucherData){
		this.context = context;
		this.outAroundVoucherData = outAroundVoucherData;
		inflater = LayoutInflater.from(context);
		mQueue = MyApplication.mQueue;
		imageLoader =MyApplication.imageLoader;
		// One dialog serves every claim click from this adapter and is closed by both the handler
		// and the error listener.
		loadingDialog = new LoadingDialog(context);
	}
	@Override
	public int getCount() {
			return outAroundVoucherData.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the QuanItemInfo at that position.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its child views are cached in a ViewHolder on the
		// row's tag. Recycled rows read the holder back and skip the lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_quan_list_item, null);
			holder.quan_item_img = (ImageView) convertView.findViewById(R.id.quan_item_img);
			holder.quan_item_name = (TextView) convertView.findViewById(R.id.quan_item_name);
			holder.quan_item_shopname = (TextView) convertView.findViewById(R.id.quan_item_shopname);
			holder.quan_item_zhe = (TextView) convertView.findViewById(R.id.quan_item_zhe);
			holder.quan_item_ze = (TextView) convertView.findViewById(R.id.quan_item_ze);
			holder.quan_item_shengyu = (TextView) convertView.findViewById(R.id.quan_item_shengyu);
			holder.quan_item_btn = (ImageView) convertView.findViewById(R.id.quan_item_btn);
			holder.quan_item_marker = (ImageView) convertView.findViewById(R.id.quan_item_marker);
			// The image view's tag holds the full image URL for the position being bound. It is
			// set on both the new and the recycled path, so it always names the current row.
			holder.quan_item_img.setTag(
					"http://203.0.113.166:7001/file/"+  outAroundVoucherData.get(position).getVoucherImg());
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.quan_item_img.setTag(
					"http://203.0.113.166:7001/file/"+  outAroundVoucherData.get(position).getVoucherImg());
		}
		if(holder.quan_item_img.getTag()!=null 
				&& holder.quan_item_img.getTag().equals
					("http://203.0.113.166:7001/file/"
					+ outAroundVoucherData.get(position).getVoucherImg())){
			MyApplication.bitmapUtils.display(holder.quan_item_img,
					"http://203.0.113.166:7001/file/"+  outAroundVoucherData.get(position).getVoucherImg());
		}
		String discount = outAroundVoucherData.get(position).getDiscount();
		holder.quan_item_name.setText(outAroundVoucherData.get(position).getVoucherName());
		// A null discount shows the original-price label, the price followed by the yuan unit and
		// the give marker, with the price text larger. Otherwise the discount number is large and
		// the unit text small.
		if(discount == null){
			holder.quan_item_zhe.setTextSize(12);
			holder.quan_item_ze.setTextSize(16);
			holder.quan_item_zhe.setText("原价");
			holder.quan_item_marker.setImageResource(R.drawable.quan_marker_give);
			holder.quan_item_ze.setText(outAroundVoucherData.get(position).getPrice()+"元");
		}else{
			holder.quan_item_zhe.setTextSize(16);
			holder.quan_item_ze.setTextSize(12);
			// Formats the discount to one decimal, so "8" becomes 8.0 and "8.5" stays 8.5. A
			// non-numeric string throws NumberFormatException from Double.valueOf, which nothing
			// here catches. The decimal separator follows the default locale.
			holder.quan_item_zhe.setText(String.format("%.1f",Double.valueOf(discount)));
			holder.quan_item_ze.setText("折");
			holder.quan_item_marker.setImageResource(R.drawable.quan_marker_discount);
			
		}
		holder.quan_item_shopname.setText(outAroundVoucherData.get(position).getShopName());
		String getNum = outAroundVoucherData.get(position).getGetNum();
		holder.quan_item_shengyu.setText("已领取"+getNum+"张");
		// The voucher ID is stored on the button's tag and read back from the clicked view. A
		// recycled row therefore claims the voucher it currently shows.
		final String voucherId = outAroundVoucherData.get(position).getVoucherId();
		holder.quan_item_btn.setTag(voucherId);
		holder.quan_item_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String voucherId = (String) v.getTag();
				// Each click builds a new GetVouchersUtils wired to this adapter's dialog, error
				// listener and handler, so the outcome of the claim comes back to them.
				GetVouchersUtils getVouchers = new GetVouchersUtils(context, loadingDialog, error, handler, 0);
				getVouchers.GetVouchers(voucherId);
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView quan_item_img,quan_item_btn;
		TextView quan_item_name,quan_item_shopname,quan_item_zhe,quan_item_ze,quan_item_shengyu;
		ImageView quan_item_marker;
	}
	
	/**
	 * Handler() with no looper argument binds to the thread that creates the adapter, and
	 * handleMessage runs there. The toasts need that to be a looper thread such as the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before parsing, so it closes even when the reply is not valid
			// JSON. In that case only the stack trace is printed and no toast appears.
			loadingDialog.dismiss();
			// msg.obj must be non-null, because its toString() result is what gets parsed as JSON.
			String response = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(response);
				// optInt yields 0 when status is missing or not a number, so such a reply is shown
				// as a successful claim. Any other value shows the server's msg text.
				int status = obj.optInt("status");
				if(status == 0){
					Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * A Volley failure closes the dialog and shows a generic network-error toast in place of a
	 * server message.
	 */
	Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			Toast.makeText(context, "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
