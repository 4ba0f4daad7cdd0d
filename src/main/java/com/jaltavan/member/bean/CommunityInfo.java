/*
 * Holds a community id, name and index letter in private fields, reached only through getters and
 * setters that store and return the values as given, with no checks.
 */
package com.jaltavan.member.bean;

public class CommunityInfo {

    //小区ID
    private String commId;
    //小区名称
    private String community;
    // 索引
    private String letter;

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
