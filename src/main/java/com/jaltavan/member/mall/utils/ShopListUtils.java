/*
 * Static helpers that post product-list, category and sort-option requests through VolleyNetWork,
 * with replies going to the caller's Handler and failures to the caller's ErrorListener. Each
 * helper passes a different trailing number (0, 1 or 2) along with its request.
 */
package com.jaltavan.member.mall.utils;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.HashMap;
import java.util.Map;

public class ShopListUtils {

    public static void getShopListData(Context context, Handler handler,
                                       Response.ErrorListener error, String classifyId, String sortId, String supplierId, String searchKey, String pageNum) {
        Map<String, String> map = new HashMap<String, String>();
        // Null filters are left out of the request instead of being sent as empty values.
        if (classifyId != null) {
            map.put("classifyId", classifyId);
        }
        if (sortId != null) {
            map.put("sortId", sortId);
        }
        if (supplierId != null) {
            map.put("supplierId", supplierId);
        }
        if (searchKey != null) {
            map.put("searchKey", searchKey);
        }
        // The address id is sent only when a delivery address has been set on MyApplication.
        if (MyApplication.DeliveryAddr != null) {
            map.put("addressId", MyApplication.DeliveryAddr.addressId);
        }
        // pageNum is passed through as the caller's string; the page size is fixed at 10.
        map.put("pageNum", pageNum);
        map.put("pageSize", "10");
        new VolleyNetWork(context, handler,
                error, MallUrl.URL + "/shop/product/getProductList", map, 0)
                .NetWorkPost();

    }

    public static void getType(Context context, Handler handler,
                               Response.ErrorListener error) {
        // Sent with no parameters; getSort below does the same for its endpoint.
        Map<String, String> map = new HashMap<String, String>();
        new VolleyNetWork(context, handler,
                error, MallUrl.URL + "/shop/getClassify", map, 1).NetWorkPost();
    }

    public static void getSort(Context context, Handler handler,
                               Response.ErrorListener error) {
        Map<String, String> map = new HashMap<String, String>();
        new VolleyNetWork(context, handler,
                error, MallUrl.URL + "/shop/product/productListSort", map, 2).NetWorkPost();
    }


}
