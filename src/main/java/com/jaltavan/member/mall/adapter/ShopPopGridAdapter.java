/*
 * Shows the selectable values of one SKU option group as checkboxes. Exactly one value stays
 * selected. The selection is not kept in the adapter; it is stored on the group's isSelect field
 * in the shared skuKeyList. The list adapter that creates one of these grids per group can
 * therefore read every selection from that list. A click records the value and redraws the grid,
 * so only the chosen box shows as checked.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.ShopDetailsInfo;

import java.util.List;

public class ShopPopGridAdapter extends BaseAdapter {
	Context context;
	List<ShopDetailsInfo.skuValue> list;
	List<ShopDetailsInfo.skuKey> skuKeyList;
	/**
	 * Index of this grid's group in skuKeyList; every read and write of isSelect goes through it.
	 */
	int parent_pos;

	public ShopPopGridAdapter(Context context, List<ShopDetailsInfo.skuKey> skuKeyList, int parent) {
		this.context = context;
		this.parent_pos = parent;
		this.skuKeyList = skuKeyList;
		// Caches the group's value list; a parent index outside skuKeyList throws here.
		this.list = skuKeyList.get(parent).skuValueList;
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
	public View getView(final int position, View view, ViewGroup parent) {
		CheckBox pop_check;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_shopdetail_popgrid, null);
			pop_check = (CheckBox) view.findViewById(R.id.pop_check);

			// The checkbox itself is the tag, since it is the only view this cell needs.
			view.setTag(pop_check);
		} else {
			pop_check = (CheckBox) view.getTag();
		}

		pop_check.setText(list.get(position).valueName);
		// default to the first value when nothing is selected yet
		if (skuKeyList.get(parent_pos).isSelect == null) {
			// getView runs only for positions below getCount, so the list is non-empty and element
			// 0 exists.
			skuKeyList.get(parent_pos).isSelect = list.get(0);
		}
		ShopDetailsInfo.skuValue mskuValue = skuKeyList.get(parent_pos).isSelect;
		// Compares by valueId, so a selected value object that is not the same instance still
		// matches by id.
		if (list.get(position).valueId.equals(mskuValue.valueId)) {
			pop_check.setChecked(true);
		} else {
			pop_check.setChecked(false);
		}

		pop_check.setTag(position);
		pop_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				CheckBox check = (CheckBox) v;
				// Tapping the box that is already checked toggles it off, so isSelect stays as it
				// was, and the redraw checks it again; this keeps the group single-select.
				if (check.isChecked()) {
					skuKeyList.get(parent_pos).isSelect = list.get(pos);
				}
				// Redraws every cell so the previously checked box is cleared.
				notifyDataSetChanged();
			}
		});

		return view;
	}

}
