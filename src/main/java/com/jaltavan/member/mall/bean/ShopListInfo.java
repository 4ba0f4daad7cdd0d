/*
 * Serializable response envelope for a page of recommended goods. MallFragment parses it and
 * appends data to its grid.
 */
package com.jaltavan.member.mall.bean;

import java.io.Serializable;
import java.util.List;

public class ShopListInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    public String status;//返回状态码

    public String msg;//返回说明

    public List<Recommend> data;///返回数据

    /**
     * Non-static and Serializable, so a Recommend is always serialized together with its enclosing
     * ShopListInfo.
     */
    public class Recommend implements Serializable{

        private static final long serialVersionUID = 1L;

        public String productId;

        public String classifyId;

        public String classifyName;

        public String skuId;

        public String skuAttributes;

        public String skuName;

        public String skuImg;

        public String skuAd;

        public String skuPrice; //原价

        public String salesPrice;  //现价

        /**
         * An int here, while the detail page holds sales volume as a string.
         */
        public int skuSalesVolume;

        public String skuSpecial;

		public String isSpecial;//是否特价

        public int activityType;  //活动类型,0-普通活动,10-特价
    }

}
