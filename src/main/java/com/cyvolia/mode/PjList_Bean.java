/*
 * Stores one rating category's name and five per-star values, one field for each star level from
 * one to five. All six are strings with plain accessors.
 */
package com.cyvolia.mode;

public class PjList_Bean {
    private String pjTypeName;///评价类型名称
    /**
     * Star values are kept as text. A caller that needs sums or averages must parse them, and a
     * null or non-numeric value would fail at that point, not here.
     */
    private String starts1S;///1星
    private String starts2S;///2星
    private String starts3S;///3星
    private String starts4S;///4星
    private String starts5S;///5星


    /**
     * Parameters run from the type name, then one star through five stars. All are String, so
     * passing them out of order compiles and silently shifts values between star levels.
     */
    public PjList_Bean(String pjTypeName, String starts1S, String starts2S, String starts3S, String starts4S, String starts5S) {
        this.pjTypeName = pjTypeName;
        this.starts1S = starts1S;
        this.starts2S = starts2S;
        this.starts3S = starts3S;
        this.starts4S = starts4S;
        this.starts5S = starts5S;
    }

    public String getPjTypeName() {
        return pjTypeName;
    }

    public void setPjTypeName(String pjTypeName) {
        this.pjTypeName = pjTypeName;
    }

    public String getStarts1S() {
        return starts1S;
    }

    public void setStarts1S(String starts1S) {
        this.starts1S = starts1S;
    }

    public String getStarts2S() {
        return starts2S;
    }

    public void setStarts2S(String starts2S) {
        this.starts2S = starts2S;
    }

    public String getStarts3S() {
        return starts3S;
    }

    public void setStarts3S(String starts3S) {
        this.starts3S = starts3S;
    }

    public String getStarts4S() {
        return starts4S;
    }

    public void setStarts4S(String starts4S) {
        this.starts4S = starts4S;
    }

    public String getStarts5S() {
        return starts5S;
    }

    public void setStarts5S(String starts5S) {
        this.starts5S = starts5S;
    }
}
