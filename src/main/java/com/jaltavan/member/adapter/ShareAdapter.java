/*
 * Feeds an adapter view of share targets. Each position pairs an icon resource from the caller's
 * array with a label from a fixed five-entry array, and the text colour depends on the type given
 * at construction.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.member.R;

public class ShareAdapter extends BaseAdapter {

	Context context;
	int[] imgs;
	int type;
	/**
	 * Labels are matched to imgs by position, so imgs must hold at most five entries; otherwise
	 * binding a later row throws ArrayIndexOutOfBoundsException.
	 */
	String[] str={"微信","朋友圈","新浪微博","短信","QQ"};
	public ShareAdapter(Context context,int[] imgs,int type){
		this.context=context;
		this.imgs=imgs;
		this.type=type;
	}
	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_share, null);
		}
		ImageView share_option_icon=(ImageView) convertView.findViewById(R.id.share_option_icon);
		TextView share_option_text=(TextView) convertView.findViewById(R.id.share_option_text);
		// Type 1 gives the text_huise colour; any other value gives write.
		if (type==1) {
			share_option_text.setTextColor(context.getResources().getColor(R.color.text_huise));
		}else {
			share_option_text.setTextColor(context.getResources().getColor(R.color.write));
		}
		
		share_option_icon.setImageResource(imgs[position]);
		share_option_text.setText(str[position]);
		return convertView;
	}

}
