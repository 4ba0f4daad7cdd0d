/*
 * Binds one voucher per row inside a shop row of MyConcernAdapter, which passes either the full
 * voucher list or its first two items. Each row shows the voucher name and info text, loads the
 * voucher image through the shared Volley ImageLoader, and opens a QR code for the voucher's
 * commissionUrl when its button is tapped.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.view.QrCodeUtils;

import java.util.List;

public class MyConcernItemAdapter extends BaseAdapter {
	private Context context;
	private List<QuanItemInfo> list;

	public MyConcernItemAdapter(Context context, List<QuanItemInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public QuanItemInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when none can be recycled; the holder stores the looked-up views
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myconcernitem, null);
			holder.voucherImageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.voucherNameTextView = (TextView) convertView
					.findViewById(R.id.vouchername);
			holder.voucherInfoTextView = (TextView) convertView
					.findViewById(R.id.vouchermsg);
			holder.commissionUrlButton = (Button) convertView
					.findViewById(R.id.commissionqrcode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuanItemInfo quanItemInfo = getItem(position);
		holder.voucherNameTextView.setText(quanItemInfo.getVoucherName());
		holder.voucherInfoTextView.setText(quanItemInfo.getVoucherInfo());
		ImageLoader imageLoader = MyApplication.imageLoader;
		// The image path from the voucher is appended to a fixed file-server prefix.
		String url = "http://file.shop.example:7097/" + quanItemInfo.getVoucherImg();
		// The same placeholder drawable shows while loading and on error.
		imageLoader.get(url,
				ImageLoader.getImageListener(holder.voucherImageView,
						R.drawable.picture_perch, R.drawable.picture_perch));
		// This final copy lets the click listener pass the button itself to QrCodeUtils.showQrCode
		// together with the captured voucher's commissionUrl.
		final ViewHolder holder2 = holder;
		holder.commissionUrlButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QrCodeUtils.showQrCode(context, holder2.commissionUrlButton,quanItemInfo.commissionUrl);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView voucherImageView;
		private TextView voucherNameTextView;
		private TextView voucherInfoTextView;
		private Button commissionUrlButton;
	}

}
