/*
 * Mutable record of eight string fields and one int counter, each with an unchecked getter and
 * setter. No method links the fields, so the strings stay null until set.
 */
package com.lannelor.c5hand.bean;

public class OpenListData {
    private String dataid;
    private String dataimg;
    private String dataname;
    private String datadata;
    private String dataurl;
    /**
     * dataid2 is independent of dataid, and no method copies or compares them.
     */
    private String dataid2;
    private String appcode;
    private String menuid;
    /**
     * count starts at 0. setCount replaces the value outright, so a caller that wants to increment
     * must read it first: setCount(getCount() + 1) turns 0 into 1.
     */
    private int count = 0;

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getDataname() {
        return dataname;
    }

    public void setDataname(String dataname) {
        this.dataname = dataname;
    }

    public String getDatadata() {
        return datadata;
    }

    public void setDatadata(String datadata) {
        this.datadata = datadata;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public String getDataid2() {
        return dataid2;
    }

    public void setDataid2(String dataid2) {
        this.dataid2 = dataid2;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDataimg() {
        return dataimg;
    }

    public void setDataimg(String dataimg) {
        this.dataimg = dataimg;
    }
}
