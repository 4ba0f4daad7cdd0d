/*
 * Binds a JSONArray of coupon objects to list rows that show couponName and couponDescribe,
 * caching view lookups in a ViewHolder on each row's tag. Every row's image is requested through
 * the shared Volley ImageLoader from the same fixed URL, so all rows show one picture. The
 * image_loader drawable shows while it loads and if it fails.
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

public class HomeXlistQuanAdapter extends BaseAdapter {
	JSONArray quanData;
	Context context;
	/**
	 * Holds whichever holder getView bound last and is overwritten on every call.
	 */
	private ViewHolder mViewHolder;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public HomeXlistQuanAdapter(Context context, JSONArray quanData) {
		this.quanData = quanData;
		this.context = context;
		this.mQueue = MyApplication.mQueue;
		this.mImageLoader = MyApplication.imageLoader;
	}

	@Override
	public int getCount() {
		// The row count equals the array length, and a null array throws here.
		return quanData.length();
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
			convertView = LayoutInflater.from(context).inflate( R.layout.quan_list_item, null);
			mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.quan_item_img);
			mViewHolder.merchants_item_name = (TextView) convertView.findViewById(R.id.quan_item_name);
			mViewHolder.merchants_item_content = (TextView) convertView.findViewById(R.id.quan_item_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject object = (JSONObject) quanData.get(position);
			// The listener sets the placeholder right away, then the loaded bitmap or the error
			// drawable once the request finishes.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mViewHolder.imageView,R.drawable.image_loader, R.drawable.image_loader);
			mImageLoader.get("http://dmimg.5054399.com/allimg/xyytuku/120518/a004.jpg", listener);
			// The casts assume string values. A non-string value throws ClassCastException, which
			// the catch below does not handle.
			mViewHolder.merchants_item_name.setText((String) object.get("couponName"));
			mViewHolder.merchants_item_content.setText((String) object.get("couponDescribe"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView merchants_item_name, merchants_item_content;
	}
	
}
