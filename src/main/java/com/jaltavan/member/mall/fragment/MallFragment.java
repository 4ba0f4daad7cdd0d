/*
 * Mall home screen: a slideshow, the user's default community and a paged grid of recommended
 * goods. Both network calls go through VolleyNetWork and report to one Handler. The Handler picks
 * its branch from the code each call passes: 0 for a goods page, 1 for the address. Paging uses
 * pageNum together with the footer's tag, which setState writes. The touch listener reads that tag
 * so it auto-loads at the bottom, but not while a load is running or once the server has no more
 * data. Pull-to-refresh sets pageNum back to 1 so the next successful page replaces the list
 * instead of being appended.
 */
package com.jaltavan.member.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.activity.ReturnOrderApplyAty;
import com.jaltavan.member.mall.activity.ShopDetailsActivity;
import com.jaltavan.member.mall.activity.ShopSearchActivity;
import com.jaltavan.member.mall.adapter.ShopHomeRecommendAdapter;
import com.jaltavan.member.mall.bean.DeliveryAddressMRInfo;
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.view.LoginDialog;
import com.jaltavan.member.view.MyGridView;
import com.jaltavan.member.view.SlideShowView;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallFragment extends BaseFragment {

    private SlideShowView mSlideShowView;

    private ImageView ser_img_community;

    private TextView ser_tv_community;

    private LinearLayout mall_ll_sheach;

    private LinearLayout ll_foot;

    private TextView textView;

    private ProgressBar progressBar;

    private ScrollView home_sc;

    private PullRefreshLayout PullRefresh;

    private MyGridView shop_home_mygrid; //首页商城

    ShopHomeRecommendAdapter adapter;

    /**
     * The next page to request. It starts at 1, rises only after a page arrives with data, and
     * pull-to-refresh sets it back to 1. After a failed or empty reply, the next load asks for the
     * same page again.
     */
    int pageNum = 1;

    /**
     * Created once in InitView and handed to the adapter, so it is always changed in place with
     * clear and addAll, never reassigned.
     */
    List<ShopListInfo.Recommend> list;

    /**
     * Cached so a later onCreateView reuses the same inflated tree, list and adapter instead of
     * building and fetching again.
     */
    private View view;

    String[] ImgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialisation runs only the first time, when no view exists yet.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mall, null);
            InitView(view);
            ImgUrl = new String[4];
            ImgUrl[0] = "http://img2.duitang.com/uploads/item/201302/16/20130216113849_hjxXx.thumb.600_0.jpeg";
            ImgUrl[1] = "http://a.hiphotos.baidu.com/image/h%3D200/sign=c668f45bd2160924c325a51be406359b/86d6277f9e2f070858adb90deb24b899a901f217.jpg";
            ImgUrl[2] = "http://img4.duitang.com/uploads/item/201108/05/20110805192634_yPWGn.thumb.600_0.jpg";
            ImgUrl[3] = "http://img4.duitang.com/uploads/item/201401/28/20140128173912_54NXN.jpeg";
            mSlideShowView.setImgUrl(ImgUrl);
        }
        // Only an empty grid triggers the first fetch; a cached view that already holds items is
        // shown as it is.
        if (list.size() == 0) {
            PullRefresh.setRefreshing(true);
            GetData();
        }
        return view;
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void InitView(View view) {
        ser_tv_community = (TextView) view.findViewById(R.id.ser_tv_community);  //小区选择
        ser_img_community = (ImageView) view.findViewById(R.id.ser_img_community);  //小区图片
        mSlideShowView = (SlideShowView) view.findViewById(R.id.slideshowView);  //图片改变视图
        mall_ll_sheach = (LinearLayout) view.findViewById(R.id.mall_ll_sheach);
        shop_home_mygrid = (MyGridView) view.findViewById(R.id.shop_home_mygrid);  //首页gridview
        home_sc = (ScrollView) view.findViewById(R.id.home_sc);   //主界面滚动视图
        home_sc.setOnTouchListener(touch);    //滚动视图监听
        PullRefresh = (PullRefreshLayout) view.findViewById(R.id.PullRefresh);  //刷新控件
        PullRefresh.setOnRefreshListener(listener_refresh);  //刷新
        ll_foot = (LinearLayout) view.findViewById(R.id.ll_foot);//加载更多布局
        textView = (TextView) view.findViewById(R.id.text);//加载更多文字
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);//加载progressbar

        // The footer starts in state 1, so it can be tapped and the touch listener may load at the
        // bottom.
        setState(1);
        list = new ArrayList<ShopListInfo.Recommend>();
        adapter = new ShopHomeRecommendAdapter(getActivity(), list);
        shop_home_mygrid.setAdapter(adapter);
        shop_home_mygrid.setOnItemClickListener(listener_grid);
        ser_img_community.setOnClickListener(click);
        ser_tv_community.setOnClickListener(click);
        mall_ll_sheach.setOnClickListener(click);
        ll_foot.setOnClickListener(click);
    }


    /*
     * 点击事件监听
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_foot:   //加载更多
                    setState(0);
                    GetData();
                    break;
                case R.id.ser_img_community: //小区编辑
                    // Shows the login dialog only when nobody is logged in; otherwise a tap does
                    // nothing.
                    if (MyApplication.user.userID == null) {
                        LoginDialog dialog = new LoginDialog(getActivity());
                        dialog.show();
                    }
                    break;
                case R.id.ser_tv_community: //小区选择
                    Intent intent1 = new Intent(getActivity(), ReturnOrderApplyAty.class);
                    startActivity(intent1);
                    break;
                case R.id.mall_ll_sheach://点击搜索框
                    Intent intent = new Intent(getActivity(), ShopSearchActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    //销售列表item监听
    AdapterView.OnItemClickListener listener_grid = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                long id) {
            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            // The grid position indexes the same list the adapter shows, so the tapped item's
            // skuId is passed on.
            intent.putExtra("skuId", list.get(position).skuId);
            startActivity(intent);
        }
    };

    /**
     * 界面滑动监听
     */
    View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    //当前的移动的距离
                    int scrollY = home_sc.getScrollY();
                    //当前整个视图的长度
                    int height = home_sc.getHeight();

                    // Height of the scroll view's single content child, used below to detect the
                    // bottom.
                    int scrollViewMeasuredHeight = home_sc.getChildAt(0).getMeasuredHeight();

                    // Pull-to-refresh is enabled only at the very top, so dragging mid-page
                    // scrolls instead of refreshing.
                    if (scrollY == 0) {
                        PullRefresh.setEnabled(true);
                    } else {
                        PullRefresh.setEnabled(false);
                    }
                    //当滚动到最底部，自动加载
                    if ((scrollY + height == scrollViewMeasuredHeight) && ((Integer) ll_foot.getTag() != 2) && ((Integer) ll_foot.getTag() != 0)) {
                        // Reached exactly at the bottom, e.g. content 2000 px, viewport 800 px,
                        // scroll 1200 px. The tag checks skip state 0, a load in flight, and state
                        // 2, no more data, so repeated move events do not send duplicate requests.
                        setState(0);
                        GetData();
                    }
                    break;
                default:
                    break;
            }
            // Returns false so the ScrollView still handles the touch and scrolls.
            return false;
        }
    };

    /**
     * 刷新监听
     */
    PullRefreshLayout.OnRefreshListener listener_refresh = new PullRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The list is not cleared here; the Handler clears it only when a non-empty page 1
            // arrives.
            pageNum = 1;
            GetData();
        }
    };


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the refresh spinner for every reply, whichever request it answers.
            PullRefresh.setRefreshing(false);

            String Response = msg.obj.toString();
            Gson gson = new Gson();

            switch (msg.what) {

                // Code 0 matches the final argument GetData passes to VolleyNetWork.
                case 0:  //推荐商品数据

                    ShopListInfo info = gson.fromJson(Response, ShopListInfo.class);

                    // Status "0" is success; any other status shows the server message and puts
                    // the footer in retry state 3.
                    if (info.status.equals("0")) {
                        if (info.data == null || info.data.size() == 0) {
                            // An empty page sets "no more data" and returns before pageNum changes
                            // or the list is cleared.
                            setState(2);
                            return;
                        }
                        setState(1);
                        // Page 1 replaces the list, later pages append. E.g. after pages 1 and 2
                        // have loaded, pageNum is 3.
                        if (pageNum == 1) {
                            list.clear();
                        }
                        list.addAll(info.data);
                        adapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        ShowToast(info.msg);
                        setState(3);
                        return;
                    }
                    break;

                // Code 1 matches the final argument GetAddr passes to VolleyNetWork.
                case 1: //首页用户地址信息
                    DeliveryAddressMRInfo mrInfo = gson.fromJson(Response, DeliveryAddressMRInfo.class);
                    if (mrInfo.data == null) {
                        ser_tv_community.setText("暂无社区");
                        return;
                    }
                    // Stores the default address in the application-wide field as well as showing
                    // its name.
                    MyApplication.DeliveryAddr = mrInfo.data;
                    ser_tv_community.setText(mrInfo.data.addressName);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Both requests share this listener, so a failed address lookup also puts the footer into
     * retry state 3 and stops the spinner.
     */
    Response.ErrorListener error = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            setState(3);
            PullRefresh.setRefreshing(false);
            ShowToast("网络错误，请检查网络");
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the default community on every start, but only when logged in. Because the
        // reply comes back later, its address name replaces the area name set just below.
        if (MyApplication.user.userID != null) GetAddr();
        if (MyApplication.area != null) {
            ser_tv_community.setText(MyApplication.area.getAreaName());
        }
    }

    /**
     * 数据请求
     */
    private void GetData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageSize", "10");
        // pageSize stays fixed at 10, so pageNum alone selects which slice the server returns.
        map.put("pageNum", pageNum + "");

        new VolleyNetWork(
                getActivity(),
                handler,
                error,
                "http://if.mall.example:7090//shop/home/recommendGoods",
                map,
                0
        ).NetWorkPost();
    }

    /**
     * 获取用户默认社区
     */
    private void GetAddr() {
        Map<String, String> map = new HashMap<String, String>();
        // Both user fields are read from the global user, so this runs only after onStart has
        // checked userID.
        map.put("userId", MyApplication.user.userID);
        map.put("userNum", MyApplication.user.userNum);

        new VolleyNetWork(
                getActivity(),
                handler,
                error,
                "http://if.mall.example:7090//shop/userDefaultCommunity",
                map,
                1
        ).NetWorkPost();
    }

    /**
     * 上啦状态控制
     *
     * @param stata 0为正在加载 1为准备加载 2为没有数据 3为网络问题
     */
    private void setState(int stata) {
        // The state is stored as an Integer tag, which the touch listener reads back to decide
        // whether auto-loading is allowed.
        ll_foot.setTag(stata);
        switch (stata) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("加载中...");
                // The footer can be tapped only in states 1 and 3, so a tap cannot start a second
                // load while one is running or after the data runs out.
                ll_foot.setEnabled(false);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                textView.setText("点击加载更多");
                ll_foot.setEnabled(true);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多数据");
                ll_foot.setEnabled(false);
                break;
            case 3:
                progressBar.setVisibility(View.GONE);
                textView.setText("重新加载");
                ll_foot.setEnabled(true);
                break;
            default:
                break;
        }
    }



}
