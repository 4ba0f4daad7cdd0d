/*
 * Province list adapter that drives a second, city-level adapter. Each row shows a province name
 * with a checked or normal background taken from its bean. Tapping an unchecked row makes it the
 * only checked province, restyles all bound rows, and requests that province's child areas. Those
 * areas are converted to beans and handed to the AreaChildAdapter given at construction.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.AreaAdressBean;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份适配器
 */
public class AreaParentAdapter extends BaseAdapter {
	List<AreaAdressBean> list;
	Context context;
	AreaChildAdapter childAdapter;
	/**
	 * Holds the name views from every bind so that a tap can reset all their backgrounds directly.
	 */
	List<TextView> tvs;
	
	public AreaParentAdapter(Context context,List<AreaAdressBean> list,AreaChildAdapter childAdapter){
		this.context=context;
		this.list=list;
		this.childAdapter=childAdapter;
		tvs = new ArrayList<TextView>();
	}
	
	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void upData(List<AreaAdressBean> list){
		// The caller's list reference replaces the current one without copying, so the adapter
		// then reads the caller's list.
		this.list=list;
		notifyDataSetChanged();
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
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_area_parent, null);
		}
		final AreaAdressBean par=list.get(position);
		final TextView name=(TextView)convertView.findViewById(R.id.tv_parent);
		name.setText(par.getParentName());
		if(par.isChecked()){
			name.setBackgroundResource(R.drawable.layer_list_area_checked);
		}else{
			name.setBackgroundResource(R.drawable.layer_list_area_nor);
		}
		
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the province that is already checked does nothing, so its children are
				// not fetched again.
				if(!par.isChecked()){
					par.setChecked(true);
					for(int i=0;i<tvs.size();i++){
						tvs.get(i).setBackgroundResource(R.drawable.layer_list_area_nor);
					}
					// Every bean is unchecked here, this one included, so the setChecked(true)
					// that follows is what leaves this province as the single checked one.
					for(int j=0;j<list.size();j++){
						list.get(j).setChecked(false);
					}
					par.setChecked(true);
					name.setBackgroundResource(R.drawable.layer_list_area_checked);
					getArea(par);
				}
			}
		});
		tvs.add(name);
		return convertView;
	}
	
	/**
	 * 获取二级地址
	 * 
	 * @param parent
	 */
	public void getArea(final AreaAdressBean parent){
		Map<String, String> httpMap = new HashMap<String, String>();
		// Only the parent id is sent. The response's addressId and addressName become each child's
		// area id and name.
		httpMap.put("parentId",parent.getParentId());
		new VolleyNetWork(context, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (0 == obj.getInt("status")) {
						JSONArray array = obj.getJSONArray("data");
						List<AreaAdressBean> data = new ArrayList<AreaAdressBean>();
						for(int i=0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("addressId");
							String name = object.getString("addressName");
							AreaAdressBean bean = new AreaAdressBean();
							bean.setAreaId(id);
							bean.setAreaName(name);
							// Each child carries its province id and name, so a selected child
							// alone identifies both levels.
							bean.setParentId(parent.getParentId());
							bean.setParentName(parent.getParentName());
							data.add(bean);
						}
						// The child list is replaced only on success; on a non-zero status or an
						// unparsable body the previous children stay shown.
						childAdapter.upData(data);
					} else {
						Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, "http://api.mall.example:7090//shop/address/addressList", httpMap).NetWorkPost();
	}
}
