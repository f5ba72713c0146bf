/*
 * Describes one consultation record as eleven strings: the consultation id, type, content, lawyer
 * and user ids, status, user name, firm, both phone numbers and the acceptance time. The
 * constructor fills every field at once, and each field has a getter and setter. Nothing is
 * validated or converted, so values stay exactly as the caller passed them, nulls included.
 */
package com.cyvolia.mode;

public class ZiXunList_Bean {
    private String lawyerAdvisoryId;///咨询Id
    private String typeName;///类型名称
    private String content;///内容
    private String lawyerId;///律师ID
    private String userId;///用户ID
    /**
     * Status holds whatever string the caller supplies. This class defines no allowed values, so
     * any comparison against it is left to callers.
     */
    private String status;///状态
    private String userName;///用户名
    private String lawyerOrg;///律所
    private String userMobile;///用户电话
    private String lawyerMobile;///律师电话
    /**
     * Like the other fields, the time is raw text and is not turned into a date here.
     */
    private String acceptTime;///时间

    /**
     * Takes eleven String parameters in field order. The compiler cannot catch two swapped
     * arguments, so callers must keep this exact order; for example, the user mobile comes before
     * the lawyer mobile.
     */
    public ZiXunList_Bean(String lawyerAdvisoryId, String typeName, String content, String lawyerId, String userId, String status, String userName, String lawyerOrg, String userMobile, String lawyerMobile, String acceptTime) {
        this.lawyerAdvisoryId = lawyerAdvisoryId;
        this.typeName = typeName;
        this.content = content;
        this.lawyerId = lawyerId;
        this.userId = userId;
        this.status = status;
        this.userName = userName;
        this.lawyerOrg = lawyerOrg;
        this.userMobile = userMobile;
        this.lawyerMobile = lawyerMobile;
        this.acceptTime = acceptTime;
    }

    /**
     * The accessors are grouped differently from the constructor, with the contact and time fields
     * first, so their order here is no guide to the argument order.
     */
    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getLawyerMobile() {
        return lawyerMobile;
    }

    public void setLawyerMobile(String lawyerMobile) {
        this.lawyerMobile = lawyerMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLawyerOrg() {
        return lawyerOrg;
    }

    public void setLawyerOrg(String lawyerOrg) {
        this.lawyerOrg = lawyerOrg;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLawyerAdvisoryId() {
        return lawyerAdvisoryId;
    }

    public void setLawyerAdvisoryId(String lawyerAdvisoryId) {
        this.lawyerAdvisoryId = lawyerAdvisoryId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
