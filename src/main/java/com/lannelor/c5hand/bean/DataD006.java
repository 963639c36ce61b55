/*
 * Holds one cell as six strings, set and read through plain accessors with no checks. OpenMenu
 * keeps a list of these in lstdatad006 and uses the same col, value, list, edit and mean names for
 * its own row.
 */
package com.lannelor.c5hand.bean;

/**
 * One cell of a grouped record: column key, value, list, edit flag and meaning; strings start null.
 */
public class DataD006 {
    private String col;
    private String dataid;
    private String edit;
    private String list;
    private String mean;
    private String value;

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stored as given; a null value is kept, not replaced by an empty string.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
