package com.jaltavan.member.mall.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltavan.member.R;

import java.util.HashMap;
import java.util.List;

/**
 * Radio-list adapter for choosing a logistics company. The chosen index is kept in hashMap under
 * "position", starting at 0. Picking the last entry shows the extra "other" label and input, and
 * picking any other entry hides them. Each click stores the index and calls notifyDataSetChanged,
 * which redraws every row so exactly one stays checked.
 */
public class PopupWLadapter extends BaseAdapter {

	List<LogisticList> logisticList;
	TextView other_tv;
	EditText other_et;
	Context  context;
	HashMap<String, Integer> hashMap=new HashMap<String, Integer>();
	
	public PopupWLadapter(Context  context,List<LogisticList> logisticList,TextView other_tv,EditText other_et){
		hashMap.put("position", 0);
		this.context=context;
		this.logisticList=logisticList;
		this.other_et=other_et;
		this.other_tv=other_tv;
		// With a single entry, index 0 is both the default and the last one, so the extra fields
		// are shown from the start.
		if(logisticList.size()==1){
			other_tv.setVisibility(View.VISIBLE);
			other_et.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Returns 0 until a row has been clicked, because the constructor seeds the map.
	 */
	public Integer getSelectedPosition(){
		return hashMap.get("position");
	}
	@Override
	public int getCount() {
		return logisticList == null ? 0 : logisticList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the LogisticList entry.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh RadioButton for every row and ignores convertView, so the check state
		// always comes from hashMap.
		RadioButton box =(RadioButton)  LayoutInflater.from(context).inflate(R.layout.item_mall_popwl, null);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hashMap.put("position", position);
				notifyDataSetChanged();
				if(position!=logisticList.size()-1){
					other_tv.setVisibility(View.GONE);
					other_et.setVisibility(View.GONE);
				}else{
					other_tv.setVisibility(View.VISIBLE);
					other_et.setVisibility(View.VISIBLE);
				}
			}
		});
		// The stored Integer is unboxed for this comparison, so the values are compared, not
		// object identity.
		if(hashMap.get("position")==position){
			box.setChecked(true);
		}else{
			box.setChecked(false);
		}

		box.setText(logisticList.get(position).name);
		return box;
	}

}
