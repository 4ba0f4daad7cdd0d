/*
 * Shows one product's detail page. InitView reads the "skuId" extra and posts it. The handler then
 * fills the image slideshow, price, shipping, sales, promotion, rating and supplier views from the
 * reply, builds the spec popup, and requests recommendations by the returned classifyId; those
 * fill a single-row grid. One click listener serves both the page and the popup, and the popup
 * exists only after a successful detail reply. The quantity shop_num and the shop_now flag are
 * shared between the popup buttons and AddShopCar, which adds to the cart only once the user is
 * logged in and has a delivery address.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.mall.adapter.ShopDetailsRecommendAdapter;
import com.jaltavan.member.mall.adapter.ShopPopListAdapter;
import com.jaltavan.member.mall.bean.ShopDetailsInfo;
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.mall.utils.AddAddressDialog;
import com.jaltavan.member.mall.utils.AddShopCarUtils;
import com.jaltavan.member.util.VolleyNetWork;
import com.jaltavan.member.utilclass.CallPop;
import com.jaltavan.member.view.ListViewForScrollView;
import com.jaltavan.member.view.LoginDialog;
import com.jaltavan.member.view.SlideShowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDetailsActivity extends BaseActivity {
    private SlideShowView mSlideShowView;
    private ImageView title_back;
    private ImageButton title_go;
    private TextView tv_title;
    private GridView shop_grid;
    private TextView tv_content, tv_price, tv_isbaoyou, tv_num, tv_select, tv_shop_num, tv_promotion, tv_promotion_num, tv_evaluate_good, tv_evaluate_num, tv_dispatch_area,
            tv_shop_name, tv_phonenum;
    TextView tv_shop_num1;
    private LinearLayout shop_ll_num, ll_promotion, ll_evaluate, ll_img_detail, ll_dispatch_area, ll_shop, ll_call;
    private LinearLayout ll_share;
    private PopupWindow mPopupWindow;
    private Button btn_shop, btn_add;
    /**
     * Quantity shown in the popup's tv_shop_num1; it starts at 1, btn_subtract never takes it
     * below 1, btn_add has no upper limit, and AddShopCar sends it as a string, e.g. 3 becomes
     * "3".
     */
    int shop_num = 1;
    /**
     * Set true by btn_shop and false by btn_add_shopcar; btn_ok reads it to decide whether
     * AddShopCar also opens the cart.
     */
    boolean shop_now; // 弹窗由立即购买打开
    /**
     * Full image URLs for the slideshow, rebuilt from imgList on every successful detail reply.
     */
    String[] ImgUrl;
    /**
     * Stays null until a detail reply with status "0" arrives, which is why the ll_shop branch
     * checks it before reading supplierId.
     */
    ShopDetailsInfo.ShopDetails datainfo;
    /**
     * Both are copied from the detail reply and are null before it: classifyId feeds GetRecommend,
     * productId goes to ImgTxtDetailsActivity and to the cart add.
     */
    String classifyId, productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shop_details);
        InitView();
    }

    private void InitView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title_go = (ImageButton) findViewById(R.id.title_go);
        title_go.setVisibility(View.VISIBLE);
        title_go.setPadding(0, 0, 10, 0);
        title_go.setImageResource(R.drawable.shopping_car_white);
        tv_title.setText("商品详情 ");
        mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_isbaoyou = (TextView) findViewById(R.id.tv_isbaoyou);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_shop_num = (TextView) findViewById(R.id.tv_shop_num);
        tv_promotion = (TextView) findViewById(R.id.tv_promotion);
        tv_promotion_num = (TextView) findViewById(R.id.tv_promotion_num);
        tv_evaluate_good = (TextView) findViewById(R.id.tv_evaluate_good);
        tv_evaluate_num = (TextView) findViewById(R.id.tv_evaluate_num);
        tv_dispatch_area = (TextView) findViewById(R.id.tv_dispatch_area);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        shop_ll_num = (LinearLayout) findViewById(R.id.shop_ll_num);
        ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_img_detail = (LinearLayout) findViewById(R.id.ll_img_detail);
        ll_dispatch_area = (LinearLayout) findViewById(R.id.ll_dispatch_area);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        shop_grid = (GridView) findViewById(R.id.shop_grid);
        btn_shop = (Button) findViewById(R.id.btn_shop);
        btn_add = (Button) findViewById(R.id.btn_add_shopcar);
        btn_shop.setOnClickListener(click);
        btn_add.setOnClickListener(click);

        // Must be read before GetDetail, whose request map uses it; a missing extra leaves it null
        // and the request is sent with a null value.
        skuId = getIntent().getStringExtra("skuId");
        // The request starts before the listeners below are attached, and clicks made before its
        // reply find mPopupWindow still null.
        GetDetail();

        title_back.setOnClickListener(click);
        title_go.setOnClickListener(click);
        ll_share.setOnClickListener(click);
        shop_ll_num.setOnClickListener(click);
        ll_promotion.setOnClickListener(click);

        ll_evaluate.setOnClickListener(click);
        ll_img_detail.setOnClickListener(click);  // 进入图文详情
        ll_dispatch_area.setOnClickListener(click);
        ll_shop.setOnClickListener(click);
        ll_call.setOnClickListener(click);  // 进入拨打电话界面
    }

    String skuId;

    /**
     * Shows the progress dialog and posts skuId to the product-info endpoint; the trailing 0 is
     * the tag that the handler's case 0 branch parses.
     */
    private void GetDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("skuId", skuId);
        ShowDialog("");
        new VolleyNetWork(this, handler, error, "http://api.shop.example:7090//shop/product/productInfo", map, 0).NetWorkPost();
    }

    private void GetRecommend() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("classifyId", classifyId);
        ShowDialog("");
        // Tag 1 routes the reply to the handler's case 1 branch; the dialog is shown again because
        // case 0 already dismissed it.
        new VolleyNetWork(this, handler, error, "http://api.shop.example:7090//shop/home/recommendGoods", map, 1).NetWorkPost();
    }

    /**
     * Shared by both requests, so a failure of either one dismisses the dialog and shows the same
     * toast.
     */
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dialog.dismiss();
            ShowToast("网络错误，请检查网络");
        }
    };
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            // The reply body arrives as msg.obj; a message without an object would throw here.
            String Response = msg.obj.toString();
            Gson gson = new Gson();
            switch (msg.what) {
                case 0:
                    ShopDetailsInfo info = gson.fromJson(Response, ShopDetailsInfo.class);
                    // Status "0" marks success; any other status shows the server's msg and leaves
                    // the page unfilled.
                    if (info.status.equals("0")) {
                        datainfo = info.data;
                        int len = datainfo.imgList.size();
                        ImgUrl = new String[len];
                        for (int i = 0; i < len; i++) {
                            ImgUrl[i] = "http://file.shop.example:7097/" + datainfo.imgList.get(i).imgUrl;
                        }
                        mSlideShowView.setImgUrl(ImgUrl);
                        tv_content.setText(info.data.skuAd);
                        // Parsing through double changes the display, e.g. "12" is shown as
                        // "12.0"; a non-numeric salesPrice throws NumberFormatException.
                        double price = Double.valueOf(datainfo.salesPrice);
                        tv_price.setText(price + "");
                        // tv_isbaoyou is shown for any non-null value other than "1", and hidden
                        // when the value is null or "1".
                        if (datainfo.isFreeShip != null && !datainfo.isFreeShip.equals("1")) {
                            tv_isbaoyou.setVisibility(View.VISIBLE);
                        } else {
                            tv_isbaoyou.setVisibility(View.GONE);
                        }
                        // A null or empty sales volume is displayed as "0".
                        if (datainfo.skuSalesVolume != null && !datainfo.skuSalesVolume.equals("")) {
                            tv_num.setText(datainfo.skuSalesVolume);
                        } else {
                            tv_num.setText("0");
                        }
                        tv_select.setText("购买型号");
                        tv_shop_num.setText("");

                        // The promotion row appears for any non-null isPromotion other than "0";
                        // null hides it.
                        if (datainfo.isPromotion != null && !datainfo.isPromotion.equals("0")) {
                            ll_promotion.setVisibility(View.VISIBLE);
                            tv_promotion.setText(info.data.promotionContext);
                        } else {
                            ll_promotion.setVisibility(View.GONE);
                        }
                        // skuKeyList must be assigned before InitPopupWindow, because the popup's
                        // adapter is built from it; each successful reply builds a new popup.
                        skuKeyList = info.data.skuKeyList;
                        InitPopupWindow();
                        tv_evaluate_good.setText("（好评" + info.data.goodPercent + "）");
                        tv_evaluate_num.setText(info.data.assessmentCount + "评价");
                        tv_shop_name.setText(info.data.supplierName);
                        tv_phonenum.setText(info.data.telephone);
                        // These are read before GetRecommend, which needs classifyId, so the
                        // recommendation request always follows the detail reply.
                        classifyId = info.data.classifyId;
                        productId = info.data.productId;
                        GetRecommend();
                    } else {
                        ShowToast(info.msg);
                    }
                    break;
                case 1:
                    ShopListInfo info_Recommend = gson.fromJson(Response, ShopListInfo.class);
                    if (info_Recommend.status.equals("0")) {
                        // A null or empty list leaves the grid as it was laid out.
                        if (info_Recommend.data != null && info_Recommend.data.size() != 0) {
                            SetRecommendData(info_Recommend.data);
                        }
                    } else {
                        ShowToast(info_Recommend.msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    ShopPopListAdapter mShopPopListAdapter;
    List<ShopDetailsInfo.skuKey> skuKeyList;
    Button btn_ok;
    LinearLayout pop_ll;

    String SKU_select_ID = ""; // 规格值的ID组列

    /**
     * 初始化popview
     */
    private void InitPopupWindow() {
        // The popup content is inflated without a parent and fills the whole window;
        // showAtLocation later anchors it to the bottom.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shop_details, null);
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        ImageView img_dis = (ImageView) view.findViewById(R.id.img_dis);
        TextView tv_pop_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_have_num = (TextView) view.findViewById(R.id.tv_have_num);
        ListViewForScrollView list_pop = (ListViewForScrollView) view.findViewById(R.id.pop_shop_list);
        tv_shop_num1 = (TextView) view.findViewById(R.id.tv_shop_num);
        Button btn_subtract = (Button) view.findViewById(R.id.btn_subtract);
        Button btn_add = (Button) view.findViewById(R.id.btn_add);

        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        pop_ll = (LinearLayout) view.findViewById(R.id.pop_ll);
        Button btn_add_car = (Button) view.findViewById(R.id.btn_add_car);
        Button btn_shop_now = (Button) view.findViewById(R.id.btn_shop_now);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup, which older platform versions require together with setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // shop_num is a field, so a popup rebuilt by a later reply shows the quantity already
        // chosen.
        tv_shop_num1.setText(shop_num + "");
        // btn_ok later reads each key's isSelect back through this adapter's skuKeyList.
        mShopPopListAdapter = new ShopPopListAdapter(this, skuKeyList);
        list_pop.setAdapter(mShopPopListAdapter);
        img_dis.setOnClickListener(click);
        btn_subtract.setOnClickListener(click);
        btn_add.setOnClickListener(click);
        btn_ok.setOnClickListener(click);
        //加入购物车按钮
        btn_add_car.setOnClickListener(click);
        // 立即购买按钮
        btn_shop_now.setOnClickListener(click);
    }

    /**
     * 设置猜你喜欢数据
     */
    private void SetRecommendData(List<ShopListInfo.Recommend> list) {
        int size = list.size();
        // The grid is sized to show every item in one horizontally scrolling row instead of
        // wrapping.
        int itemWidth = MyApplication.dp2px(this, 145);
        // Total width is one item plus 14 px per column plus 10, e.g. itemWidth 290 px and 3 items
        // give (290+14)*3+10 = 922 px, with a column width of 294.
        int w = (itemWidth + 14) * size + 10;
        int itemWidth1 = itemWidth + 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                w, LinearLayout.LayoutParams.MATCH_PARENT);
        shop_grid.setLayoutParams(params);
        // 设置一个Item的宽度
        shop_grid.setColumnWidth(itemWidth1);
        // 设置列表项水平间距
        shop_grid.setHorizontalSpacing(10);
        // 不拉伸列宽
        shop_grid.setStretchMode(GridView.NO_STRETCH);
        // 设置显示的列数
        shop_grid.setNumColumns(size);// 设置列数量=列表集合数
        ShopDetailsRecommendAdapter shopAdapter = new ShopDetailsRecommendAdapter(this, list);
        shop_grid.setAdapter(shopAdapter);

    }

    /**
     * One listener handles ids from both the page layout and the popup layout; the popup's plus
     * button (R.id.btn_add) and the page's add-to-cart button (R.id.btn_add_shopcar) have
     * different ids, so their branches do not collide.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_go:
                    startActivity(new Intent(ShopDetailsActivity.this, ShopCarActivity.class));
                    break;
                case R.id.ll_evaluate:
                    startActivity(new Intent(ShopDetailsActivity.this, EvaluateActivity.class).putExtra("skuId", skuId));
                    break;
                case R.id.ll_shop:
                    // Ignored until details have loaded, because supplierId comes from datainfo.
                    if (datainfo != null) {
                        startActivity(new Intent(ShopDetailsActivity.this, MerchantDetailsActivity.class).putExtra("supplierId", datainfo.supplierId));
                    }
                    break;
                case R.id.shop_ll_num:
                    //显示商品详情选择
                    if (mPopupWindow != null) {
                        mPopupWindow.showAtLocation(shop_ll_num, Gravity.BOTTOM, 0, 0);
                        pop_ll.setVisibility(View.VISIBLE);
                        btn_ok.setVisibility(View.INVISIBLE);
                    }
                    break;
                // This branch and the popup branches after it can fire only once InitPopupWindow
                // has created mPopupWindow, so they skip the null check.
                case R.id.img_dis:
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_subtract:
                    // Keeps the quantity at least 1; pressing minus at 1 just redraws "1".
                    if (shop_num != 1) {
                        shop_num--;
                    }
                    tv_shop_num1.setText(shop_num + "");
                    break;
                case R.id.btn_add:
                    shop_num++;
                    tv_shop_num1.setText(shop_num + "");
                    break;
                case R.id.ll_img_detail:
                    Intent intent = new Intent(ShopDetailsActivity.this, ImgTxtDetailsActivity.class);
                    intent.putExtra("productId", productId);
                    intent.putExtra("skuId", skuId);
                    startActivity(intent);
                    break;
                case R.id.ll_call:
                    // The number comes from the detail reply's telephone; a missing one shows as
                    // empty text, so it is caught here.
                    if (tv_phonenum.getText().toString().equals("")) {
                        ShowToast("该店铺暂无电话");
                        break;
                    }
                    String phone = tv_phonenum.getText().toString();
                    new CallPop(ShopDetailsActivity.this, phone).ShowPopupWindow(ll_call);
                    break;
                case R.id.btn_add_shopcar:       // 加入购物车
                    // Opened from the bottom bar, the popup hides pop_ll and shows btn_ok, so the
                    // choice goes through the spec check in the btn_ok branch.
                    shop_now = false;
                    if (mPopupWindow != null) {
                        mPopupWindow.showAtLocation(shop_ll_num, Gravity.BOTTOM, 0, 0);
                        pop_ll.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_shop:    // 立即购买
                    shop_now = true;
                    if (mPopupWindow != null) {
                        mPopupWindow.showAtLocation(shop_ll_num, Gravity.BOTTOM, 0, 0);
                        pop_ll.setVisibility(View.GONE);
                        btn_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_ok:
                    // The popup closes before the check, so an unselected spec leaves it closed
                    // while the toast shows.
                    mPopupWindow.dismiss();
                    // This joins the chosen valueName of every key with commas, for example
                    // "red,XL". A key without isSelect set stops here with a prompt.
                    SKU_select_ID = "";
                    for (int i = 0; i < mShopPopListAdapter.skuKeyList.size(); i++) {
                        if (mShopPopListAdapter.skuKeyList.get(i).isSelect == null) {
                            ShowToast("请选择规格");
                            return;
                        }
                        if (SKU_select_ID.equals("")) {
                            SKU_select_ID = mShopPopListAdapter.skuKeyList.get(i).isSelect.valueName;
                        } else {
                            SKU_select_ID = SKU_select_ID + "," + mShopPopListAdapter.skuKeyList.get(i).isSelect.valueName;
                        }
                    }
                    // shop_now, set by whichever bottom button opened the popup, decides whether
                    // the cart opens after adding.
                    AddShopCar(shop_now);
                    break;
                // These two buttons live in pop_ll, so they call AddShopCar directly without the
                // spec check that btn_ok performs.
                case R.id.btn_add_car:
                    AddShopCar(false);
                    break;
                case R.id.btn_shop_now:
                    AddShopCar(true);
                    break;

            }

        }
    };

    /**
     * 以弹窗的数量加入购物车，同商品列表：未登录先登录，没有配送小区先选择；立即购买再打开购物车
     */
    private void AddShopCar(boolean now) {
        // Login is checked first, then the delivery address; the add request is sent only when
        // both are present, and otherwise the matching dialog is shown and nothing is added.
        mPopupWindow.dismiss();
        if (MyApplication.user.userID == null) {
            new LoginDialog(this).show();
        } else if (MyApplication.DeliveryAddr == null) {
            new AddAddressDialog(this);
        } else {
            // The delivery address id, productId, the page's skuId and the quantity string are
            // sent, e.g. shop_num 2 is sent as "2".
            new AddShopCarUtils(this).AddShopCar(MyApplication.DeliveryAddr.deliveryAddressId, productId, skuId, shop_num + "");
            // For buy-now the cart screen is opened straight after the add call.
            if (now) {
                startActivity(new Intent(this, ShopCarActivity.class));
            }
        }
    }
}
