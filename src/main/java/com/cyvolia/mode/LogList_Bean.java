/*
 * Immutable pair of a log entry's time and text, both stored as given. Turning optTime into a date
 * is left to the caller.
 */
package com.cyvolia.mode;

/**
 * 咨询日志的一条: optTime is epoch milliseconds as text.
 */
public class LogList_Bean {
    private String optTime;///时间
    private String optContent;///内容

    public LogList_Bean(String optTime, String optContent) {
        this.optTime = optTime;
        this.optContent = optContent;
    }

    public String getOptTime() {
        return optTime;
    }

    public String getOptContent() {
        return optContent;
    }
}
