/*
 * Binds a JSONArray of shop objects to list rows that show shopName, shopDescribe, shopAddress and
 * shopConsumption, caching view lookups in a ViewHolder on each row's tag. Every row's image is
 * requested through the shared Volley ImageLoader from the same fixed URL, so all rows show one
 * picture. The image_loader drawable shows while it loads and if it fails.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeXlistShangJiaAdapter extends BaseAdapter {
	JSONArray shangjia;
	Context context;
	/**
	 * Holds whichever holder getView bound last and is overwritten on every call.
	 */
	private ViewHolder mViewHolder;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public HomeXlistShangJiaAdapter(Context context, JSONArray shangjia) {
		this.shangjia = shangjia;
		this.context = context;
		this.mQueue = MyApplication.mQueue;
		this.mImageLoader = MyApplication.imageLoader;
	}

	@Override
	public int getCount() {
		// The row count equals the array length, and a null array throws here.
		return shangjia.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.merchants_item, null);
			mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.merchants_item_img);
			mViewHolder.merchants_item_addr = (TextView) convertView.findViewById(R.id.merchants_item_addr);
			mViewHolder.merchants_item_name = (TextView) convertView.findViewById(R.id.merchants_item_name);
			mViewHolder.merchants_item_content = (TextView) convertView.findViewById(R.id.merchants_item_content);
			mViewHolder.merchants_item_price = (TextView) convertView.findViewById(R.id.merchants_item_price);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject object = (JSONObject) shangjia.get(position);
			// The listener sets the placeholder right away, then the loaded bitmap or the error
			// drawable once the request finishes.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					mViewHolder.imageView, R.drawable.image_loader,R.drawable.image_loader);
			mImageLoader.get("http://dmimg.5054399.com/allimg/xyytuku/120518/a004.jpg", listener);
			// Each field is cast to String. A numeric JSON value, such as a bare number for
			// shopConsumption, throws ClassCastException, which the catch below does not handle.
			mViewHolder.merchants_item_name.setText((String) object.get("shopName"));
			mViewHolder.merchants_item_content.setText((String) object.get("shopDescribe"));
			mViewHolder.merchants_item_addr.setText((String) object.get("shopAddress"));
			// The consumption value is followed by the yuan unit, so "35" is shown as "35元".
			mViewHolder.merchants_item_price.setText((String) object.get("shopConsumption") + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView merchants_item_name, merchants_item_content, merchants_item_addr, 
					merchants_item_price;
	}
}
