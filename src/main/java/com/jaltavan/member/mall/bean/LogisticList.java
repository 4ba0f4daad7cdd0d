/*
 * Logistics company entry filled through its constructor; PopupWLadapter shows each entry's name
 * as one radio option in its list.
 */
package com.jaltavan.member.mall.bean;

/**
 * 物流列表实体类
 */

public class LogisticList {

    public String expressId;
    public String code;
    public String name;
    public String status;

    public LogisticList(String expressId, String code, String name, String status) {
        this.expressId = expressId;
        this.code = code;
        this.name = name;
        this.status = status;
    }
}
