/*
 * Renders deposit withdrawal records as rows showing status text, amount and application time, and
 * reuses rows through a VoewHolder stored in each view's tag.
 */
package com.jaltavan.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.bean.DepositInfo;

import java.util.List;

public class FeeDepositAdatpter extends BaseAdapter {

    Context context;
    List<DepositInfo.Deposit> list;

    public FeeDepositAdatpter(Context context, List<DepositInfo.Deposit> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoewHolder mVoewHolder;
        if (convertView==null) {
            mVoewHolder=new VoewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_fee_deposit,null);
            mVoewHolder.tv_state= (TextView) convertView.findViewById(R.id.tv_state);
            mVoewHolder.tv_money= (TextView) convertView.findViewById(R.id.tv_money);
            mVoewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(mVoewHolder);
        }else{
            mVoewHolder= (VoewHolder) convertView.getTag();
        }
        // Status codes "0", "1" and "2" map to processing, completed and failed text; any other
        // value sets no text, and a null status throws.
        if(list.get(position).withdrawalStatus.equals("0")){
            mVoewHolder.tv_state.setText("处理中");
        }else if(list.get(position).withdrawalStatus.equals("1")){
            mVoewHolder.tv_state.setText("已完成");
        }else if(list.get(position).withdrawalStatus.equals("2")){
            mVoewHolder.tv_state.setText("提现失败");
        }
        // The money string is parsed to a double and printed with Double's string form, so "100"
        // displays as "100.0" and "0.5" as "0.5". A value that is not a number throws
        // NumberFormatException.
        double v = Double.valueOf(list.get(position).money);
        mVoewHolder.tv_money.setText(v+"");
        mVoewHolder.tv_time.setText(list.get(position).applicantTime);
        return convertView;
    }

    /**
     * Caches the three text views of an inflated row for reuse when the row is recycled.
     */
    public class VoewHolder{
        TextView tv_state;
        TextView tv_money;
        TextView tv_time;
    }
}
