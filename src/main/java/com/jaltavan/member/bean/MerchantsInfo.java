/*
 * Holds one merchant: brand and refined flags, shop details, a list of activities and a list of
 * cloud-buy items. Most fields are public and also have getters and setters that store and return
 * values unchanged, with no checks. List setters keep the passed reference, not a copy. isShowAll
 * and cloudcuys have no accessors and are used directly.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class MerchantsInfo{

    /** 是否品牌*/
    public String isBrand;

    /**是否精品*/
    public String isRefined;

    /** 活动表 */
    public List<Activity> activitys;

    //店铺ID
    String shopId;
    //店铺名称
    public String shopName;
    //店铺介绍文字
    public String shopMsg;
    //店铺地址
    public String shopAdd;
    //人均消费
    public String spend;
    //店铺显示图片
    String shopImg;
    //店铺评论条数
    public String length;

    /**
     * The only boolean here, false until set, with no getter or setter.
     */
    public boolean isShowAll;

    //店铺电话
    String shopPhone;
    //店铺备注
    String reMark;

    /** 云购表*/
    public List<CloudCuy> cloudcuys;

    public String getIsBrand() {
        return isBrand;
    }

    public void setIsBrand(String isBrand) {
        this.isBrand = isBrand;
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<Activity> activitys) {
        this.activitys = activitys;
    }

    public String getIsRefined() {
        return isRefined;
    }

    public void setIsRefined(String isRefined) {
        this.isRefined = isRefined;
    }

    /**
     * shopId is package-private, so outside this package only this getter and setShopId reach it.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopMsg() {
        return shopMsg;
    }

    public void setShopMsg(String shopMsg) {
        this.shopMsg = shopMsg;
    }

    public String getShopAdd() {
        return shopAdd;
    }

    public void setShopAdd(String shopAdd) {
        this.shopAdd = shopAdd;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * shopPhone is package-private, so code outside this package reaches it only through this
     * pair.
     */
    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    /**
     * reMark is package-private, so code outside this package reaches it only through this pair.
     */
    public String getReMark() {
        return reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    /**
     * shopImg is package-private, so code outside this package reaches it only through this pair.
     */
    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }
}
