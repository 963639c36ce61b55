package com.lannelor.c5hand.bean;

/**
 * Plain holder of one label dictionary entry; strings start null.
 */
public class LabelsList {
    private String dictid;
    private String dictname;

    public String getDictid() {
        return dictid;
    }

    public void setDictid(String dictid) {
        this.dictid = dictid;
    }

    public String getDictname() {
        return dictname;
    }

    public void setDictname(String dictname) {
        this.dictname = dictname;
    }
}
