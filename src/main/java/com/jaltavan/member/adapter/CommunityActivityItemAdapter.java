/*
 * Binds a list of CloudCuy entries into list rows that show an image, name, remark and price, and
 * sets up each row's button. getView reuses rows through a ViewHolder kept in the view tag. When
 * an entry's istake is "1", the button turns red; clicking it shows a LoginDialog if no user ID is
 * set, or otherwise builds an Intent with deployIntent and starts CommunityActivityTradeActivity
 * with type 1. Other entries get a gray button whose click does nothing. The shop name given to
 * the constructor is shared by every row and forwarded in each Intent.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.CommunityActivityTradeActivity;
import com.jaltavan.member.bean.CloudCuy;
import com.jaltavan.member.view.LoginDialog;

import java.util.List;

/**
 * 商家云购列表适配器
 */
public class CommunityActivityItemAdapter extends BaseAdapter {

    private Context context;
    private List<CloudCuy> list;
    /**
     * Same for every row and required by deployIntent: when it is null, deployIntent returns null
     * for every entry, so no button click opens the trade screen.
     */
    private String shopName;

    public CommunityActivityItemAdapter(List<CloudCuy> list, Context ctx, String shopName) {
        context = ctx;
        this.list = list;
        this.shopName = shopName;
    }

    @Override
    public int getCount() {
        // The list must not be null; list.size() would throw a NullPointerException when the list
        // view first asks for the count.
        return list.size();
    }

    @Override
    public CloudCuy getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_communitactivityitem, null);

            viewHolder.cloudcuyImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.cloudcuyNameTextView = (TextView) convertView.findViewById(R.id.cloudcuyname);
            viewHolder.cloudcuyRulesTextView = (TextView) convertView.findViewById(R.id.cloudcuyrules);
            viewHolder.cloudcuyMoneyTextView = (TextView) convertView.findViewById(R.id.cloudcuymoney);
            viewHolder.cloudcuyButton = (Button) convertView.findViewById(R.id.cloudcuybtn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CloudCuy info = getItem(position);
        viewHolder.cloudcuyNameTextView.setText(info.cloudcuyName);
        viewHolder.cloudcuyRulesTextView.setText(info.cloudcuyRemark);
        // The price is the raw cloudcuyMoney string after a yuan sign, without number formatting,
        // so "12.5" shows as ￥12.5.
        viewHolder.cloudcuyMoneyTextView.setText("￥" + info.cloudcuyMoney);

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.picture_perch).build();
        // The image URL is the fixed file-server prefix plus the entry's small-image path, and
        // picture_perch is shown if loading fails.
        ImageLoader.getInstance().displayImage("http://files.shop.example:7097/" + list.get(position).cloudcuySmallImgUrl, viewHolder.cloudcuyImageView, options);
        // Only the exact string "1" enables the red, clickable button; every other value takes the
        // gray branch, and a null istake throws here.
        if (info.istake.equals("1")) {
            viewHolder.cloudcuyButton.setBackgroundResource(R.drawable.red_btn_yj);
            viewHolder.cloudcuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user with no userID gets the login dialog, and the click ends there
                    // without building an Intent.
                    if (MyApplication.user.userID == null) {
                        new LoginDialog(context, 1).show();
                        return;
                    }
                    Intent intent = deployIntent(info);
                    // deployIntent returns null when a required field is missing, so such a click
                    // does nothing.
                    if (intent != null) {
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            viewHolder.cloudcuyButton.setBackgroundResource(R.drawable.gray_dark_shape);
            // A listener is set even here because a recycled row may still hold the active
            // listener from an earlier "1" entry; the empty listener replaces that click.
            viewHolder.cloudcuyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }


    /**
     * 组装Intent
     *
     * @param cloudcuy 商家云购信息
     * @return 存放云购商家信息的Intent
     */
    private Intent deployIntent(CloudCuy cloudcuy) {
        Intent intent = null;
        // The id, name, money, rules and shop name must all be non-null for an Intent to be built;
        // the small-image URL is put in even when null.
        if (cloudcuy.cloudcuyId == null || cloudcuy.cloudcuyName == null ||
                cloudcuy.cloudcuyMoney == null || cloudcuy.cloudcuyRules == null || shopName == null) {
            return intent;
        }

        intent = new Intent(context, CommunityActivityTradeActivity.class);
        intent.putExtra("cloudcuyId", cloudcuy.cloudcuyId);
        intent.putExtra("cloudcuyName", cloudcuy.cloudcuyName);
        intent.putExtra("cloudcuyMoney", cloudcuy.cloudcuyMoney);
        intent.putExtra("cloudcuyRules", cloudcuy.cloudcuyRules);
        intent.putExtra("shopName", shopName);
        intent.putExtra("cloudcuySmallImgUrl", cloudcuy.cloudcuySmallImgUrl);
        return intent;
    }

    /**
     * Holds the five child views looked up once per inflated row, so that recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        private ImageView cloudcuyImageView;
        private TextView cloudcuyNameTextView;
        private TextView cloudcuyRulesTextView;
        private TextView cloudcuyMoneyTextView;
        private Button cloudcuyButton;
    }

}
