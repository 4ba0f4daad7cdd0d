package com.jaltavan.member.bean;

/**
 * Card entry. isSelected starts at 0 and every other field stays null until filled.
 */
public class ShangJinCardInfo {
    /**券ID*/
    public String cardId;
    /**卡券名称*/
    public String cardName;
    /**规则*/
    public String cardMsg;
    /**使用状态*/
    public String status;
    /**券袋类型*/
    public String cardTitle;

    /**券袋内容*/
    public String cardContext;
    /**有效期状态*/
    public String cardTime;
    /**券袋ID(用于使用该券)*/
    public String userCardId;
    /**领券时间*/
    public String cardDate;
    /**是否选中*/
    public int isSelected = 0;
}
