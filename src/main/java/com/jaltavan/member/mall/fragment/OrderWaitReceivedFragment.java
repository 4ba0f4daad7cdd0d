/*
 * Shows a paged, pull-to-refresh list of the user's orders, using the return-order endpoint when
 * the constructor's type is 3 and the normal order endpoint otherwise. onCreateViewLazy picks the
 * endpoint and calls init, which wires the list, the footer "load more" control and the refresh
 * listener, then sends the first request. Every request posts the user ids, type, a fixed page
 * size of 10 and the current pageNum. The response handler owns pageNum and the shared list: it
 * clears the list on page 1 and advances pageNum only when a full page arrives.
 */
package com.jaltavan.member.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.OrderAdapter;
import com.jaltavan.member.mall.bean.OrderBean;
import com.jaltavan.member.mall.utils.MallUrl;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;
import com.jaltavan.member.view.viewpagerindicator.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：待收货订单
 */
public class OrderWaitReceivedFragment extends LazyFragment {
    /**
     * Next page to request, starting at 1; reset by pull-to-refresh and raised only after a full
     * page of 10 comes back, so a short or failed page leaves it unchanged.
     */
    private int pageNum = 1;
    private OrderAdapter orderAdapter;
    private ListView listView;
    private FooterView footerView;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Backing list handed to the adapter; the response handler changes it in place so
     * notifyDataSetChanged sees the new rows, and assigning a new list here would leave the
     * adapter on the old one.
     */
    private ArrayList<OrderBean> list = new ArrayList<OrderBean>();
    private LoadingDialog loadingDialog;
    protected Toast toast;
    private Gson gson = new Gson();
    /**
     * Sent as the "type" parameter and also used to choose the endpoint, with 3 meaning return
     * orders.
     */
    private int type;
    private String url;

    public OrderWaitReceivedFragment(int type) {
        super();
        this.type = type;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order);
        // type 3 lists return orders, every other type the normal order list
        if (type == 3) {
            url = MallUrl.ReturnOrder;
        } else {
            url = MallUrl.OrderList;
        }
        init();
    }

    private void init() {
        loadingDialog = new LoadingDialog(getActivity());
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(false);
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(
                R.layout.footview, null);
        footerView.setLoadingMore(new FooterView.LoadingMore() {
            @Override
            public void doSomethings() {
                // Footer loads are skipped while a pull-to-refresh is running, so a page-1 clear
                // and an append for a later page never run against each other.
                if (!pullRefreshLayout.ismRefreshing()) {
                    requestData();
                    footerView.setState(FooterView.State.Loading);
                }
            }
        });
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView);
        orderAdapter = new OrderAdapter(getActivity(), list);
        listView.setAdapter(orderAdapter);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the reply is handled as page 1, which clears the
                // list before adding.
                pageNum = 1;
                requestData();
            }
        });
        requestData();
        // The indicator is turned on together with the first request, so the footer guard blocks
        // load-more until a reply or error turns it off.
        pullRefreshLayout.setRefreshing(true);
    }

    private void requestData()
    {

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MyApplication.user.userID);
        map.put("userNum", MyApplication.user.userNum);
        map.put("type", type + "");
        // Must match the 10 checked in the response handler, which treats any shorter page as the
        // last one.
        map.put("pageSize", "10");
        map.put("pageNum", pageNum + "");
        new VolleyNetWork(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared on every reply, including server-side failures, so footer loads are
                // allowed again.
                pullRefreshLayout.setRefreshing(false);
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status "0" means success; any other or missing status takes the else branch
                    // and shows the server's msg.
                    if (jsonObject.optString("status").equals("0")) {
                        if (pageNum == 1) {
                            list.clear();
                        }
                        ArrayList<OrderBean> temList = gson.fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<ArrayList<OrderBean>>() {
                        }.getType());
                        list.addAll(temList);
                        // Example: 10 rows come back on page 1, so pageNum becomes 2 and the
                        // footer offers more; 7 rows mean the last page, so the footer shows all
                        // loaded and pageNum stays put.
                        if (temList.size() < 10) {
                            footerView.setState(FooterView.State.IsAll);
                        } else {
                            pageNum++;
                            footerView.setState(FooterView.State.ClickLoadingMore);
                        }
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // pageNum was not advanced, so putting the footer back to its tappable
                        // state lets the user retry the same page.
                        footerView.setState(FooterView.State.ClickLoadingMore);
                        ShowToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullRefreshLayout.setRefreshing(false);
                ShowToast("网络错误，稍后重试");
                footerView.setState(FooterView.State.NetBad);
            }
        }, url, map).NetWorkPost();
    }

    /**
     * Returns silently once the fragment is detached, and cancels the previous toast so a new
     * message replaces it instead of queuing behind it.
     */
    protected void ShowToast(String message) {
        if (getActivity() == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
