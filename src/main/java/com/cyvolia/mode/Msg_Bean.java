/*
 * Carries one message of an advisory conversation as five strings: the advisory id, the text, the
 * user's phone, the lawyer's phone and a timestamp. Each field has a plain getter and setter.
 */
package com.cyvolia.mode;

public class Msg_Bean {
    private String lawyerAdvisoryId;///咨询Id
    private String content;///消息内容
    private String phone;///当前手机号
    private String laPhone;///律师手机号
    private String dateTime;///时间


    /**
     * The timestamp stays a raw string and is never parsed, so sorting messages by it depends on
     * its text format. All five parameters are String, so callers must keep the field order
     * exactly.
     */
    public Msg_Bean(String lawyerAdvisoryId, String content, String phone, String laPhone, String dateTime) {
        this.lawyerAdvisoryId = lawyerAdvisoryId;
        this.content = content;
        this.phone = phone;
        this.laPhone = laPhone;
        this.dateTime = dateTime;
    }

    public String getLawyerAdvisoryId() {
        return lawyerAdvisoryId;
    }

    public void setLawyerAdvisoryId(String lawyerAdvisoryId) {
        this.lawyerAdvisoryId = lawyerAdvisoryId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLaPhone() {
        return laPhone;
    }

    public void setLaPhone(String laPhone) {
        this.laPhone = laPhone;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
