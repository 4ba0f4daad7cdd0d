/*
 * Holds one lucky-draw record as flat strings: cloud-buy fields plus user phone, take status,
 * validity date, record id and comment flag. It is Serializable with no declared serialVersionUID,
 * so adding or removing a field changes the stream version.
 */
package com.jaltavan.member.bean;

import java.io.Serializable;

public class DrawInfo implements Serializable{

    /** 云购id */
    public String cloudcuyId;

    /** 云购小图 */
    public String cloudcuySmallImgUrl;

    /** 云购名称 */
    public String cloudcuyName;

    /** 云购价格 */
    public String cloudcuyMoney;

    /** 云购类型 */
    public String cloudcuyType;

    /** 云购规则 */
    public String cloudcuyRules;

    /** 参与人数*/
    public String userDynamicCount;

    /** 用户手机 */
    public String userPhone;

    /** 领取时间 */
    public String createTime;

    /** 领取状态 */
    public String takeStatus;

    /** 有效期 */
    public String cloudcuyValidityDate;

    /** 记录Id */
    public String recordId;

    /** 是否已经评论*/
    public String isComment;

}
