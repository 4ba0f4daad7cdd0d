/*
 * Holds a response envelope of status, message and a list of income entries, each with type,
 * title, amount and time as strings.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class IncomeDetailInfo {

    public String msg;

    public String status;

    public List<Income> data;

    public class Income {

        /** 收入类型*/
        public String type;

        /** 名称*/
        public String title;

        /** 金额*/
        public String money;

        /** 时间*/
        public String createTime;

    }
}
