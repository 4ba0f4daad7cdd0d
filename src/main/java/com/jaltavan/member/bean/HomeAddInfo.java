/*
 * Holds a home address name with its longitude and latitude, all as strings.
 */
package com.jaltavan.member.bean;

public class HomeAddInfo {

    /** 家庭地址 */
    public String name;

    /**经度*/
    public String longitude;

    /**纬度*/
    public String latitude;
}
