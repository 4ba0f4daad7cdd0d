/*
 * Fills one page of a home menu grid from a shared JSONArray, showing num cells that start at
 * array index start. Each cell reads menuName and menuIcon from its JSON object, falls back to a
 * fixed icon path when the icon or the object cannot be read, and loads the image through
 * BitmapUtils. When isLast is false, the final two cells are fixed entries drawn from local
 * resources instead of JSON, so such a page holds only num minus 2 JSON items.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaltavan.member.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuAdapter extends BaseAdapter {
    /**
     * Offset into map for this page: with start 8, position 3 reads map index 11.
     */
    int start;
    int num;
    String imgURL;
    String text;
    /**
     * Boxed flag that is unboxed in getView, so a null value throws there.
     */
    Boolean isLast;
    JSONArray map;
    private BitmapUtils bitmapUtils;
    Context context;
    /**
     * Kept as a field rather than a local, and reassigned on every getView call.
     */
    private ViewHolder holder;

    public HomeMenuAdapter(int num, int start, Context context, JSONArray map, Boolean isLast) {
        this.start = start;
        this.map = map;
        this.num = num;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);//创建一个BitmapUtils实例，利用BitMapUtils来加载网络图片
        this.isLast = isLast;
    }

    @Override
    public int getCount() {
        // The count is num whatever the length of map; if start plus position runs past the array,
        // JSONArray.get throws JSONException, which the catch turns into the fallback icon.
        return num;//返回显示的菜单个数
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
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_option, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.home_option_icon);
            holder.textView = (TextView) convertView.findViewById(R.id.home_option_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isLast) {
            try {
                JSONObject getobj = (JSONObject) map.get(start + position);
                text = (String) getobj.get("menuName");
                try {
                    // This inner catch takes any exception from reading the icon, such as a
                    // missing key or a non-String value, so the name already read is kept.
                    imgURL = (String) getobj.get("menuIcon");

                } catch (Exception e1) {
                    imgURL = "CategoryImages/6cf8b62dff514d4b9b95ed928fdbc50f.png";
                }
            } catch (JSONException e) {
                // When the object or menuName cannot be read, text is not reassigned and keeps the
                // value stored by the previous getView call, since it is a field.
                imgURL = "CategoryImages/6cf8b62dff514d4b9b95ed928fdbc50f.png";
            }
            holder.textView.setText(text);
            bitmapUtils.display(holder.imageView, "http://files.shop.example:7097/" + imgURL);
        } else {
            // The last two positions skip reading JSON. With num 10, positions 8 and 9 become the
            // "每日新券" and "全部" entries set below.
            if (position == num - 2 || position == num - 1) {
            } else {
                try {

                    JSONObject getobj = (JSONObject) map.get(start + position);

                    text = (String) getobj.get("menuName");
                    try {
                        imgURL = (String) getobj.get("menuIcon");

                    } catch (Exception e1) {
                        imgURL = "CategoryImages/6cf8b62dff514d4b9b95ed928fdbc50f.png";
                    }
                } catch (JSONException e) {
                    imgURL = "CategoryImages/6cf8b62dff514d4b9b95ed928fdbc50f.png";
                }
                holder.textView.setText(text);
                bitmapUtils.display(holder.imageView, "http://files.shop.example:7097/" + imgURL);
            }
            if (position == num - 2) {
                holder.imageView.setImageResource(R.drawable.home_new);
                holder.textView.setText("每日新券");
            }
            if (position == num - 1) {
                holder.imageView.setImageResource(R.drawable.home_all);
                holder.textView.setText("全部");
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
