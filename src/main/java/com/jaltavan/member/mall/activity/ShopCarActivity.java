/*
 * Shopping cart screen with two modes: pay mode shows the total and the pay button, and manage
 * mode shows delete. Switching either way unticks select-all. The cart is loaded into data, which
 * ShopCarAdapter renders, and the adapter also supplies the ticked cart ids. Delete and checkout
 * both post those ids and request the cart again on success; checkout also opens PayMallActivity
 * for the new payment order. Each request builds its own parameter map and handles its reply in
 * inline Volley listeners.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.ShopCarAdapter;
import com.jaltavan.member.mall.bean.ShopCarBean;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends Activity implements View.OnClickListener {
    ImageButton back;
    TextView manage, done, title;
    ListView listView;
    CheckBox check_all;
    TextView price;
    Button pay, delete;
    ShopCarAdapter adapter;
    /**
     * Shared with the adapter by reference; requestData changes it in place and then notifies the
     * adapter.
     */
    List<ShopCarBean> data;
    int pageSize = 10;
    /**
     * pageNum stays 1 in this class, so every load replaces the whole list.
     */
    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        initView();
        requestData();
    }

    public void initView() {
        back = (ImageButton) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_tv);
        manage = (TextView) findViewById(R.id.title_manage);
        manage.setOnClickListener(this);
        done = (TextView) findViewById(R.id.title_done);
        done.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.shop_list);
        check_all = (CheckBox) findViewById(R.id.cb_jiesuan);
        // adapter.checkAll runs on every change, including the setChecked(false) in showPay and
        // showDelete. Switching modes therefore clears all ticks when select-all was on, while
        // setChecked on a box that is already unchecked fires nothing.
        check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.checkAll(isChecked);
            }
        });
        price = (TextView) findViewById(R.id.price);
        pay = (Button) findViewById(R.id.btn_pay);
        pay.setOnClickListener(this);
        delete = (Button) findViewById(R.id.btn_delete);
        delete.setOnClickListener(this);
        data = new ArrayList<ShopCarBean>();
        // Created after data, so it wraps the same list that requestData fills.
        adapter = new ShopCarAdapter(this, data, price, pay);
        listView.setAdapter(adapter);
    }

    /**
     * title_manage switches to delete mode, title_done switches back to pay mode, and btn_pay
     * starts checkout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_manage:
                showDelete();
                break;
            case R.id.title_done:
                showPay();

                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.btn_pay:
                valid();
                break;

            default:
                break;
        }
    }

    public void showPay() {
        price.setVisibility(View.VISIBLE);
        pay.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        check_all.setChecked(false);
    }

    public void showDelete() {
        price.setVisibility(View.GONE);
        pay.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        check_all.setChecked(false);
    }

    /**
     * Only status 0 loads the list; otherwise the server's msg is toasted. A reply that is not
     * JSON, or lacks status or a data array, raises JSONException, which is only printed, so the
     * list keeps what it had.
     */
    public void requestData() {
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("userId", MyApplication.user.userID);
        httpMap.put("userNum", MyApplication.user.userNum);
        new VolleyNetWork(ShopCarActivity.this, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 0) {
                        JSONArray array = obj.getJSONArray("data");
                        Gson gson = new Gson();
                        ArrayList<ShopCarBean> list = gson.fromJson(
                                array.toString(),
                                new TypeToken<ArrayList<ShopCarBean>>() {
                                }.getType());
                        // With pageNum 1 the old items are dropped first; any other page would be
                        // appended instead.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(list);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(),
                                obj.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
                        Toast.LENGTH_SHORT).show();

            }
        }, "http://api.example:7090//shop/cart/userCartList", httpMap).NetWorkPost();
    }

    /**
     * Deletes only the ticked items: isAll is sent as the string false and cartIds comes from the
     * adapter. On success the cart is requested again, which clears and refills data.
     */
    public void delete() {
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("userId", MyApplication.user.userID);
        httpMap.put("userNum", MyApplication.user.userNum);
        httpMap.put("cartIds", getCarIds());
        httpMap.put("isAll", String.valueOf(false));
        new VolleyNetWork(ShopCarActivity.this, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 0) {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        requestData();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                obj.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
                        Toast.LENGTH_SHORT).show();

            }
        }, "http://api.example:7090//shop/cart/clearUserCart", httpMap).NetWorkPost();
    }

    /**
     * Turns the ticked items into an order. On status 0 the reply's data must hold orderPayId and
     * payAbleMoney, which go to PayMallActivity as activityId and cloudcuyMoney, and then the cart
     * is reloaded.
     */
    public void valid() {
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("userId", MyApplication.user.userID);
        httpMap.put("userNum", MyApplication.user.userNum);
        // areaId falls back from the chosen area's id, to the delivery address id, to an empty
        // string when neither is set.
        httpMap.put("areaId", MyApplication.area != null ? MyApplication.area.getAreaId() : MyApplication.DeliveryAddr != null ? MyApplication.DeliveryAddr.addressId : "");
        httpMap.put("cartIds", getCarIds());
        new VolleyNetWork(ShopCarActivity.this, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") != 0) {
                        Toast.makeText(getApplicationContext(),
                                obj.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        JSONObject trade = obj.getJSONObject("data");
                        startActivity(new Intent(ShopCarActivity.this, PayMallActivity.class).putExtra("activityId", trade.getString("orderPayId"))
                                .putExtra("cloudcuyMoney", trade.getString("payAbleMoney")).putExtra("shopName", "商城订单"));
                        requestData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络异常，稍后重试",
                        Toast.LENGTH_SHORT).show();

            }
        }, "http://api.example:7090//shop/cart/toOrder", httpMap).NetWorkPost();
    }

    /**
     * Whatever string the adapter builds is passed unchanged to both delete and checkout.
     */
    public String getCarIds() {
        return adapter.getCarIds();
    }
}
