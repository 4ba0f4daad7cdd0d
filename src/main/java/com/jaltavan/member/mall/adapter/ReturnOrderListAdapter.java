/*
 * Fetches and lists the signed-in user's after-sale orders. The constructor posts the user's id
 * and number, with page 1 and page size 100, to the return-order URL. A reply with status "0"
 * replaces the list and refreshes the view. Any other status shows the server's msg as a toast,
 * and a network failure shows a fixed toast. Each row shows the order code, sku image, name,
 * attributes and quantity, and its button opens ReturnOrderDetailsAty for that row's
 * returnOrderId.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.activity.ReturnOrderDetailsAty;
import com.jaltavan.member.mall.bean.ReturnOrderList;
import com.jaltavan.member.mall.utils.MallUrl;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后列表：自行请求当前用户的售后单
 */
public class ReturnOrderListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts empty, so getCount returns 0 until a reply arrives; only the success callback fills
	 * it.
	 */
	List<ReturnOrderList> list = new ArrayList<ReturnOrderList>();

	public ReturnOrderListAdapter(Context context) {
		this.context = context;
		// Every new adapter sends its own request. MyApplication.user must already be set, because
		// requestData reads its fields straight away.
		requestData();
	}

	private void requestData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		map.put("pageNum", "1");
		// Only the first page, of at most 100 entries, is ever requested.
		map.put("pageSize", "100");
		new VolleyNetWork(context, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.optString("status").equals("0")) {
						List<ReturnOrderList> data = new Gson().fromJson(obj.optJSONArray("data").toString(),
								new TypeToken<ArrayList<ReturnOrderList>>() {
								}.getType());
						// clear before addAll replaces the rows rather than appending to them, so
						// a repeated reply does not duplicate entries.
						list.clear();
						list.addAll(data);
						notifyDataSetChanged();
					} else {
						// getString throws JSONException when msg is absent; the catch below then
						// logs it and no toast appears.
						Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "网络错误，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, MallUrl.ReturnOrder, map).NetWorkPost();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReturnOrderList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids belong to slots and not to orders, and they shift
		// when the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view gets a holder stored in its tag; a recycled view reuses that holder and
		// skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_returnorderlist, null);
			holder.order_code = (TextView) convertView.findViewById(R.id.order_code);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.norm = (TextView) convertView.findViewById(R.id.norm);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.apply = (Button) convertView.findViewById(R.id.apply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener captures this row's data. The listener is set again
		// on every bind, so a recycled view opens its current order and not the one it showed
		// before.
		final ReturnOrderList info = getItem(position);
		holder.order_code.setText("订单编号：" + info.orderCode);
		// skuImg is appended to a fixed file-host prefix. The placeholder drawable is shown while
		// the image loads and also when it fails.
		MyApplication.imageLoader.get("http://file.mall.example:7097/" + info.skuImg,
				ImageLoader.getImageListener(holder.img, R.drawable.picture_perch, R.drawable.picture_perch));
		holder.name.setText(info.skuName);
		holder.norm.setText(info.skuAttributes);
		holder.num.setText("x" + info.orderNumber);
		holder.apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReturnOrderDetailsAty.class);
				intent.putExtra("returnOrderId", info.returnOrderId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView order_code;
		ImageView img;
		TextView name;
		TextView norm;
		TextView num;
		Button apply;
	}
}
