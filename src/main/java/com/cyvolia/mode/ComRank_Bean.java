/*
 * Immutable holder of three strings, each set once by the constructor. Home also reuses it for
 * consult types: the type id goes in the first two slots and the label in the third.
 */
package com.cyvolia.mode;

/**
 * 公司排行: a company with its average rating, all as text.
 */
public class ComRank_Bean {
    private String companyId;///公司ID
    private String companyName;///公司名称
    private String startsAvg;///平均星级

    public ComRank_Bean(String companyId, String companyName, String startsAvg) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.startsAvg = startsAvg;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getStartsAvg() {
        return startsAvg;
    }
}
