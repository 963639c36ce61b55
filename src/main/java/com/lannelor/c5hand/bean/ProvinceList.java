/*
 * Holds one province as an id and a name; both fields share names with the columns of the
 * userimdataprovince table in SqliteHelper, which also stores myuserid.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one province; strings start null.
 */
public class ProvinceList {
    private String provinceid;
    private String provincename;

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }
}
