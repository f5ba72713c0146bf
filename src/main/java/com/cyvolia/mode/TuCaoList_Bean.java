/*
 * Immutable triple of strings whose meaning depends on the list that holds it. Home stores
 * industries as id, parent id, name, and complaint types as id, id, label.
 */
package com.cyvolia.mode;

/**
 * An id, a name and a label, all as text (industries: id, parent id, name).
 */
public class TuCaoList_Bean {
    private String id;///编号
    private String name;///名称
    private String intrPrice;///说明

    public TuCaoList_Bean(String id, String name, String intrPrice) {
        this.id = id;
        this.name = name;
        this.intrPrice = intrPrice;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntrPrice() {
        return intrPrice;
    }
}
