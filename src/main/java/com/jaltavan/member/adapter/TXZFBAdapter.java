/*
 * Lists bound ZFBInfo accounts with a masked account and a masked holder name, and lets the user
 * pick at most one through each row's item_check_delete checkbox. The pick is kept in the public
 * zfb_yes field. Each bind checks the row whose alipayId matches it, and a click sets or clears
 * zfb_yes and then redraws all rows. Row views are cached in a ViewHolder kept as the view's tag.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.ZFBInfo;
import com.jaltavan.member.utilclass.BoundZFBUtils;

import java.util.List;

public class TXZFBAdapter extends BaseAdapter{

	Context context;
	List<ZFBInfo.ZFBList> list;
	public ZFBInfo.ZFBList zfb_yes;
	public TXZFBAdapter(Context context,List<ZFBInfo.ZFBList> list){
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
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_bound_zfb, null);
			holder.item_check_delete=(CheckBox) convertView.findViewById(R.id.item_check_delete);
			holder.item_check_mr=(CheckBox) convertView.findViewById(R.id.item_check_mr);
			holder.item_money_bank_view=convertView.findViewById(R.id.item_money_bank_view);
			holder.item_money_bank_img=(ImageView) convertView.findViewById(R.id.item_money_bank_img);
			holder.item_zfb_zh=(TextView) convertView.findViewById(R.id.item_zfb_zh);
			holder.item_zfb_mr=(TextView) convertView.findViewById(R.id.item_zfb_mr);
			holder.item_zfb_name=(TextView) convertView.findViewById(R.id.item_zfb_name);
			holder.item_money_bank_layout=(LinearLayout) convertView.findViewById(R.id.item_money_bank_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//设置是否默认
		holder.item_zfb_mr.setVisibility(View.GONE);
		holder.item_check_mr.setVisibility(View.GONE);
		holder.item_check_delete.setVisibility(View.VISIBLE);
		String codeNo=list.get(position).codeNo;
		// An 11-character codeNo starting with "1" keeps its first three and last four characters,
		// so "12345678901" shows as "123****8901".
		if(codeNo.length()==11&&codeNo.substring(0, 1).equals("1")){
			holder.item_zfb_zh.setText(codeNo.substring(0, 3)+"****"+codeNo.substring(7, 11));
		}else if(BoundZFBUtils.isEmail(codeNo)){
			String[] strs=codeNo.split("@");
			String str=strs[0].substring(0, Math.min(3, strs[0].length()));
			holder.item_zfb_zh.setText(str+"****"+"@"+strs[1]);
		}
		String name=list.get(position).userName;
		// The first character of the name is replaced by *, so "abc" shows as "*bc" after the
		// prefix; an empty name throws StringIndexOutOfBoundsException.
		holder.item_zfb_name.setText("姓名：*"+name.substring(1, name.length()));
		
		if(zfb_yes!=null&&(list.get(position).alipayId.equals(zfb_yes.alipayId))){
			holder.item_check_delete.setChecked(true);
		}else{
			holder.item_check_delete.setChecked(false);
		}
		// The tag carries the current position into the listener, because a recycled checkbox may
		// have been bound to another row before.
		holder.item_check_delete.setTag(position);
		holder.item_check_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				CheckBox Check=(CheckBox) v;
				// The checkbox has already toggled when onClick runs, and notifyDataSetChanged
				// then rebinds every row so any row picked earlier shows as unchecked.
				if(Check.isChecked()){
					zfb_yes=list.get(pos);
				}else{
					zfb_yes=null;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public class ViewHolder{
		CheckBox item_check_delete,item_check_mr;
		TextView item_zfb_mr;
		TextView item_zfb_name,item_zfb_zh;
		View item_money_bank_view;
		ImageView item_money_bank_img;
		LinearLayout item_money_bank_layout;
	}
}
