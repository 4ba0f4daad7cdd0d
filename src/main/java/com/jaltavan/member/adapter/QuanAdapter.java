/*
 * Lists shops, each row showing the shop name, a rounded distance, the address and a nested list
 * of that shop's vouchers drawn by a new QuanItemAdapter. The caller owns isCheckMap, which
 * records the expanded shop positions. The row's check box adds or removes an entry and calls
 * notifyDataSetChanged(), so getView redraws the row with either all of its vouchers or only the
 * first two. Tapping a nested voucher opens VouchersdetailsActivity, which finds the shop through
 * the index that the inner adapter stores in each voucher row's holder.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.bean.QuanInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.view.ListViewForScrollView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class QuanAdapter extends BaseAdapter {
	Context context;
	List<QuanInfo> list;
	QuanItemAdapter mQuanItemAdapter;
	LayoutInflater inflater;
	/**
	 * Keys are the positions of expanded shops; only their presence matters, because collapsing
	 * removes the entry instead of setting it to false.
	 */
	Map<Integer, Boolean> isCheckMap;
	/**
	 * Scratch slot filled in getView and passed straight to the inner adapter; it carries nothing
	 * from one row to the next.
	 */
	List<QuanItemInfo> list_item;

	public QuanAdapter(Context context, List<QuanInfo> list,Map<Integer, Boolean> map) {
		this.context = context;
		this.list = list;
		this.isCheckMap=map;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		VoewHloder mVoewHloder = null;
		if (convertView == null) {
			mVoewHloder=new VoewHloder();
			convertView = inflater.inflate(R.layout.quan_list, null);
			
			mVoewHloder.quan_list_name = (TextView) convertView.findViewById(R.id.quan_list_name);
			mVoewHloder.quan_list_type = (TextView) convertView.findViewById(R.id.quan_list_type);
			mVoewHloder.quan_list_addr = (TextView) convertView.findViewById(R.id.quan_list_addr);
			mVoewHloder.quan_list_slist = (ListViewForScrollView) convertView.findViewById(R.id.quan_list_slist);
			mVoewHloder.tv_more=(CheckBox) convertView.findViewById(R.id.check_more);
			
			convertView.setTag(mVoewHloder);
		}else {
			mVoewHloder=(VoewHloder) convertView.getTag();
		}
		mVoewHloder.quan_list_name.setText(list.get(position).getShopName());
		
		// Distance is read in metres, and a null value counts as 0, so it shows as under 50m.
		double length = list.get(position).getLength()==null?0:Double.valueOf(list.get(position).getLength());
		if (length<50) {
			mVoewHloder.quan_list_type.setText("< 50m");
		}else if(length>50000){
			mVoewHloder.quan_list_type.setText("> 50km");
		}else {
			
			// Between the bounds, metres become kilometres rounded half-up to one decimal, e.g.
			// 1234 gives 1.234 and the text "< 1.2km".
			double len = new BigDecimal(length/1000)
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			mVoewHloder.quan_list_type.setText("< "+len + "km");
		}
		mVoewHloder.quan_list_addr.setText(list.get(position).getShopAdd());
		
		// With 5 vouchers and the row collapsed, only the first two show and the toggle label
		// counts the 3 hidden ones; with fewer than 3 vouchers the toggle is hidden and all of
		// them show.
		int num= list.get(position).getVoucher().size();
		if (num<3) {
			mVoewHloder.tv_more.setVisibility(View.GONE);
			list_item = list.get(position).getVoucher();
		}else {
			mVoewHloder.tv_more.setVisibility(View.VISIBLE);
			if (isCheckMap != null && isCheckMap.containsKey(position)) {
				list_item = list.get(position).getVoucher();
				mVoewHloder.tv_more.setText("收起");
       } else {
    	   mVoewHloder.tv_more.setText("查看更多("+(num-2)+")");
    	   list_item = list.get(position).getVoucher().subList(0, 2);
       }
		}
		
		// The last two constructor arguments are flags: the first is 1 when the shop has a
		// non-empty activity list, and the second is 1 when isRefined is set and is not "0".
		if (list.get(position).getActivitys()!=null&&list.get(position).getActivitys().size()!=0) {
			if (list.get(position).getIsRefined()!=null&&!list.get(position).getIsRefined().equals("0")) {
				mQuanItemAdapter = new QuanItemAdapter(context,list_item,position,1,1);
			}else {
				mQuanItemAdapter = new QuanItemAdapter(context, list_item,position,1,0);
			}
			
		}else {
			if (list.get(position).getIsRefined()!=null&&!list.get(position).getIsRefined().equals("0")) {
				mQuanItemAdapter = new QuanItemAdapter(context,list_item,position,0,1);
			}else {
				mQuanItemAdapter = new QuanItemAdapter(context, list_item,position,0,0);
			}
		}
		
		mVoewHloder.quan_list_slist.setAdapter(mQuanItemAdapter);
		// The old listener is detached before setChecked, so restoring a recycled row's state
		// cannot fire it and rewrite isCheckMap for the wrong shop.
		mVoewHloder.tv_more.setOnCheckedChangeListener(null);
		mVoewHloder.tv_more.setChecked(isCheckMap != null && isCheckMap.containsKey(position));
		mVoewHloder.tv_more.setTag(position);
		mVoewHloder.tv_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int pos=(Integer) buttonView.getTag();
				if (isChecked) {
					isCheckMap.put(pos, isChecked);
				}else {
					isCheckMap.remove(pos);
				}
				notifyDataSetChanged();
			}
		});
		
		
		mVoewHloder.quan_list_slist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked view is a QuanItemAdapter row whose holder carries the shop index.
				// The inner position indexes the full voucher list, which also works while the row
				// is collapsed, because the items shown are the first two of that list.
				QuanItemAdapter.IViewHolder mViewHolder=(QuanItemAdapter.IViewHolder) view.getTag();
				int pos = mViewHolder.pos;
				Intent intent = new Intent(context, VouchersdetailsActivity.class);
				intent.putExtra("voucherId", list.get(pos).getVoucher().get(position).getVoucherId());
				intent.putExtra("shopName", list.get(pos).getShopName());
				intent.putExtra("voucherName", list.get(pos).getVoucher().get(position).getVoucherName());
				intent.putExtra("shopAdd", list.get(pos).getShopAdd());
				intent.putExtra("voucherDate", list.get(pos).getVoucher().get(position).getVoucherDate());
				intent.putExtra("voucherinfo", list.get(pos).getVoucher().get(position).getVoucherInfo());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public class VoewHloder{
		TextView quan_list_name;// 商家名称
		TextView quan_list_type;// 距离
		TextView quan_list_addr;// 地址
		ListViewForScrollView quan_list_slist;// 卡券的list
		CheckBox tv_more;
	}

}
