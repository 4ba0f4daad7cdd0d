package com.jaltavan.member.bean;

/**
 * One entry of a shop's or voucher's activitys list; callers only count the entries.
 */
public class Activity {
}
