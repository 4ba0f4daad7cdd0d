/*
 * Binds a list of SupplierCommodity.Commodity entries to item_shop_list rows and lets the user add
 * each commodity to the shopping cart. getView inflates a new row or recycles an old one, keeping
 * the child views in a ViewHolder stored as the view tag. It then fills in the image, description,
 * price, sales count and attributes, and stores the row position on the cart button. One click
 * listener, shared by every row, reads that position back to pick the commodity. It checks login
 * and the delivery address before calling AddShopCarUtils.
 */
package com.jaltavan.member.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.bean.SupplierCommodity;
import com.jaltavan.member.mall.utils.AddAddressDialog;
import com.jaltavan.member.mall.utils.AddShopCarUtils;
import com.jaltavan.member.view.LoginDialog;

import java.util.List;

public class MerchantCommodityAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference; getCount, getItem and the click listener all read this same list on each
     * call.
     */
    List<SupplierCommodity.Commodity> list;

    public MerchantCommodityAdapter(Context context,
                                    List<SupplierCommodity.Commodity> list) {

        this.context = context;
        this.list = list;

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
        // The row id is simply the position, so an id follows the slot rather than the commodity
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // children are looked up once; a recycled row reuses the ViewHolder kept in its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_shop_list, null);

            //获取到布局中的控件
            mViewHolder.item_shop_img = (ImageView) convertView
                    .findViewById(R.id.item_shop_img);
            mViewHolder.item_shop_content = (TextView) convertView
                    .findViewById(R.id.item_shop_content);
            mViewHolder.item_shop_price = (TextView) convertView
                    .findViewById(R.id.item_shop_price);
            mViewHolder.item_shop_dw = (TextView) convertView
                    .findViewById(R.id.item_shop_dw);
            mViewHolder.item_shop_num = (TextView) convertView
                    .findViewById(R.id.item_shop_num);
            mViewHolder.item_shop_car = (ImageButton) convertView
                    .findViewById(R.id.item_shop_car);

            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The SKU image path is appended to a fixed file-server prefix. The placeholder drawable
        // is used both while loading and on failure, which also covers the previous image of a
        // recycled row.
        MyApplication.imageLoader.get("http://file.mall.example:7097/" + list.get(position).skuImg,
                ImageLoader.getImageListener(mViewHolder.item_shop_img, R.drawable.picture_perch,
                         R.drawable.picture_perch));
        mViewHolder.item_shop_content.setText(list.get(position).skuAd);
        // Concatenating with an empty string turns the price into text, whatever its numeric type.
        mViewHolder.item_shop_price.setText(""+list.get(position).salesPrice);
        mViewHolder.item_shop_num.setText(list.get(position).skuSalesVolume
                + "人购买");
        mViewHolder.item_shop_dw.setText(list.get(position).skuAttributes);
        // The position is stored on the button so the single shared listener can tell which row
        // was tapped; it is rewritten on every bind because recycled buttons move between
        // positions.
        mViewHolder.item_shop_car.setTag(position);
        mViewHolder.item_shop_car.setOnClickListener(click);
        return convertView;
    }

    /**
     * item上各个控件
     *
     */
    public class ViewHolder {

        ImageView item_shop_img;
        TextView item_shop_content;
        TextView item_shop_price;
        TextView item_shop_dw;
        TextView item_shop_num;
        ImageButton item_shop_car;

    }

    /**
     * One listener instance serves every row's cart button; the row is identified only through the
     * view tag.
     */
    View.OnClickListener click=new View.OnClickListener() {  //添加购物车监听
        @Override
        public void onClick(View v) {
            // Unboxes the Integer that getView stored as the button's tag.
            int pos = (int)v.getTag();
            switch (v.getId()){
                case R.id.item_shop_car:
                    // Order of checks: with no user ID the login dialog opens; logged in but with
                    // no saved delivery address, the address dialog opens; only with both is a
                    // quantity of "1" added for the row's product and SKU IDs.
                    if (MyApplication.user.userID != null) {
                        if (MyApplication.DeliveryAddr != null) {
                            new AddShopCarUtils(context).AddShopCar(MyApplication.DeliveryAddr.deliveryAddressId, list.get(pos).productId, list.get(pos).skuId,"1");
                        } else {
                            new AddAddressDialog(context);
                        }
                    } else {
                        new LoginDialog(context).show();
                    }
                    break;
            }
        }
    };

    Handler handler=new Handler(){  //提示返回结果
        @Override
        public void handleMessage(Message msg) {
            String Response=msg.obj.toString();
            Gson gson=new Gson();
            Toast.makeText(context,Response,1000).show();
        }
    };

    Response.ErrorListener error=new Response.ErrorListener() {  //网络出错提示
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(context,"网络错误，请检查网络",5000).show();
        }
    };
}
