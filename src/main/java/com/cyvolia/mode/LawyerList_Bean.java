/*
 * Immutable holder for one lawyer row. The constructor takes seven strings in its parameter order
 * and stores them as given, with no parsing or checks. startsAverage therefore stays text, and
 * callers must parse it to compute with it. A null argument is kept and returned as null by its
 * getter.
 */
package com.cyvolia.mode;

/**
 * 律师列表的一位律师.
 */
public class LawyerList_Bean {
    private String userName;///用户名
    private String motto;///座右铭
    private String userImage;///用户图片
    private String userId;///用户ID
    private String lawyerOrg;///律师事务所
    private String lawyerDescription;///个人简历
    private String startsAverage;///信誉分

    public LawyerList_Bean(String userName, String motto, String userImage, String userId, String lawyerOrg, String lawyerDescription, String startsAverage) {
        this.userName = userName;
        this.motto = motto;
        this.userImage = userImage;
        this.userId = userId;
        this.lawyerOrg = lawyerOrg;
        this.lawyerDescription = lawyerDescription;
        this.startsAverage = startsAverage;
    }

    public String getUserName() {
        return userName;
    }

    public String getMotto() {
        return motto;
    }

    public String getUserId() {
        return userId;
    }

    public String getLawyerOrg() {
        return lawyerOrg;
    }

    public String getLawyerDescription() {
        return lawyerDescription;
    }

    public String getStartsAverage() {
        return startsAverage;
    }
}
