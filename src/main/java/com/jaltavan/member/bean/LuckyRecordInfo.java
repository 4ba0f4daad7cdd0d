/*
 * Wraps a list of DrawInfo records with a status and message.
 */
package com.jaltavan.member.bean;

import java.util.List;

public class LuckyRecordInfo {

    public String msg;

    public List<DrawInfo> data;

    public String status;

}
