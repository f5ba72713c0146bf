/*
 * Holds one complaint-list entry as six strings, all set together by the constructor, with a
 * getter and setter for each. It does no parsing or checking, so the like and hate counts stay as
 * text and any field may be null.
 */
package com.cyvolia.mode;

/**
 * 吐槽列表
 */
public class ComTuList_Bean {
    private String complainId;///吐槽编号
    private String userName;///用户昵称
    private String likeNum;///喜欢数
    private String hateNum;///不喜欢数
    private String complainName;
    private String content;///吐槽文字

    /**
     * Arguments are stored in the order given: id, user name, like count, hate count, complaint
     * name, content. All are String, so a swapped pair still compiles and lands in the wrong
     * fields.
     */
    public ComTuList_Bean(String complainId, String userName, String likeNum, String hateNum, String complainName, String content) {
        this.complainId = complainId;
        this.userName = userName;
        this.likeNum = likeNum;
        this.hateNum = hateNum;
        this.complainName = complainName;
        this.content = content;
    }

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getHateNum() {
        return hateNum;
    }

    public void setHateNum(String hateNum) {
        this.hateNum = hateNum;
    }

    public String getComplainName() {
        return complainName;
    }

    public void setComplainName(String complainName) {
        this.complainName = complainName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
