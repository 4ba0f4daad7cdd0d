/*
 * Lists bound bank cards and lets the user pick at most one through each row's checkbox. The pick
 * is kept in the public info field, which callers can read or preset. Each bind checks the row
 * whose bankcardId matches info, and a click updates info and then redraws every row so only that
 * row stays checked. Row views are cached in a ViewHolder stored as the view's tag.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.BankCardInfo;

import java.util.List;

public class TXBankAdapter extends BaseAdapter {
	
	Context context;
	List<BankCardInfo.BankCard> list;
	public BankCardInfo.BankCard info;
	public TXBankAdapter(Context context,List<BankCardInfo.BankCard> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_bound_bank, null);
			holder = new ViewHolder();
			holder.box0=(CheckBox) convertView.findViewById(R.id.item_money_bank_checkbox0);
			holder.box1=(CheckBox) convertView.findViewById(R.id.item_money_bank_checkbox1);
			holder.view=convertView.findViewById(R.id.item_money_bank_view);
			holder.imageView=(ImageView) convertView.findViewById(R.id.item_money_bank_img);
			holder.textView0=(TextView) convertView.findViewById(R.id.item_money_bank_text0);
			holder.textView1=(TextView) convertView.findViewById(R.id.item_money_bank_text1);
			holder.textView2=(TextView) convertView.findViewById(R.id.item_money_bank_text2);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.item_money_bank_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String bankcardNo=list.get(position).bankcardNo;
		// Shows the bank name with the last four characters of the card number, so a number ending
		// 6789 gives "（尾号6789）"; a bankcardNo shorter than four characters throws.
		holder.textView0.setText(list.get(position).bankName+"（尾号"+
				bankcardNo.substring(bankcardNo.length()-4, bankcardNo.length())+"）");
		if(list.get(position).bankcardType.equals("0")){
			holder.textView2.setText("储蓄卡");
		}else if(list.get(position).bankcardType.equals("1")){
			holder.textView2.setText("信用卡");
		}
		holder.textView1.setVisibility(View.GONE);
		holder.box1.setVisibility(View.GONE);
		holder.box0.setVisibility(View.VISIBLE);
		String themeCode=list.get(position).themeCode;
		// Only the last six characters of themeCode are kept and prefixed with #, so "FF1A2B3C"
		// becomes "#1A2B3C"; Color.parseColor throws IllegalArgumentException if those characters
		// are not hex.
		themeCode="#"+themeCode.substring(themeCode.length()-6, themeCode.length());
		holder.layout.setBackgroundColor(Color.parseColor(themeCode));
		if(info!=null&&(list.get(position).bankcardId.equals(info.bankcardId))){
			holder.box0.setChecked(true);
		}else{
			holder.box0.setChecked(false);
		}
		// The position travels in the checkbox tag, so the listener reads the row the view is
		// bound to now rather than the row it was first created for.
		holder.box0.setTag(position);
		holder.box0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				CheckBox check=(CheckBox) v;
				// The checkbox has already toggled when onClick runs, so its new state decides
				// between selecting this card and clearing the pick.
				if (check.isChecked()) {
					info=list.get(pos);
				}else{
					info=null;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public class ViewHolder{
		CheckBox box0;
		CheckBox box1;
		View view;
		ImageView imageView;
		TextView textView0,textView1,textView2;
		LinearLayout layout;
	}
	
}
