/*
 * Holds one complaint row as received, every value as text. Only the like and hate counts and the
 * two flags have setters, so a row can be updated in place after a vote while its other values
 * stay fixed. The counts stay strings, so a caller that changes them must parse and reformat them.
 */
package com.cyvolia.mode;

/**
 * 吐槽广场的一条吐槽. liketype and hatetype are "1" when this user set them, else "0".
 */
public class TuList_Bean {
    private String complainId;///吐槽编号
    private String userId;///用户ID
    private String userName;///用户昵称
    private String company;///公司名称
    private String count;///公司被吐槽次数
    private String likeNum;///喜欢数
    private String hateNum;///不喜欢数
    private String date;///时间
    private String companyId;///公司ID
    private String liketype;///是否点赞
    private String hatetype;///是否反对
    private String content;///吐槽文字

    /**
     * Takes twelve strings in field order. companyId comes after date, not after company, so
     * arguments must follow exactly this order.
     */
    public TuList_Bean(String complainId, String userId, String userName, String company, String count, String likeNum, String hateNum, String date, String companyId, String liketype, String hatetype, String content) {
        this.complainId = complainId;
        this.userId = userId;
        this.userName = userName;
        this.company = company;
        this.count = count;
        this.likeNum = likeNum;
        this.hateNum = hateNum;
        this.date = date;
        this.companyId = companyId;
        this.liketype = liketype;
        this.hatetype = hatetype;
        this.content = content;
    }

    public String getComplainId() {
        return complainId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompany() {
        return company;
    }

    public String getCount() {
        return count;
    }

    public String getLikeNum() {
        return likeNum;
    }

    /**
     * Sets the text shown as the like count. Nothing ties it to liketype, so callers must keep the
     * two consistent.
     */
    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getHateNum() {
        return hateNum;
    }

    public void setHateNum(String hateNum) {
        this.hateNum = hateNum;
    }

    public String getDate() {
        return date;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getLiketype() {
        return liketype;
    }

    /**
     * Any text is stored unchanged; nothing here limits it to "1" or "0".
     */
    public void setLiketype(String liketype) {
        this.liketype = liketype;
    }

    public String getHatetype() {
        return hatetype;
    }

    public void setHatetype(String hatetype) {
        this.hatetype = hatetype;
    }

    public String getContent() {
        return content;
    }
}
