/*
 * Inflates the popup layout once and stores its list, "no" text view and linear layout in a
 * TypePopViewHolder set as the root view's tag. Callers take the view from getView and read the
 * children through getTag instead of looking them up again.
 */
package com.jaltavan.member.mall.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.R;

public class TypePopWindowUtils {
	View view;
	Context context;
	public TypePopWindowUtils(Context context) 
	{
		this.context = context;
		TypePopViewHolder mTypePopViewHolder =new TypePopViewHolder();
		view = LayoutInflater.from(context).inflate(R.layout.pop_local_layout, null);
		mTypePopViewHolder.pup_list = (ListView) view.findViewById(R.id.pup_list);
		mTypePopViewHolder.pup_tv_no = (TextView) view.findViewById(R.id.pup_tv_no);
		mTypePopViewHolder.pup_sq_local = (LinearLayout) view.findViewById(R.id.pup_sq_local);
		// The tag is the only place the holder is kept, so callers must cast getTag() to
		// TypePopViewHolder to reach the children.
		view.setTag(mTypePopViewHolder);
	}
	public View getView() {
		return view;
	}

	/**
	 * Non-static inner class, so each holder keeps a reference to the TypePopWindowUtils that
	 * created it.
	 */
	public class TypePopViewHolder {
		
		public ListView pup_list;
		public TextView pup_tv_no;
		public LinearLayout pup_sq_local;
		
	}

}
