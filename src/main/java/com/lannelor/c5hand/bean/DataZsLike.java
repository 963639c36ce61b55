/*
 * Mutable record of twelve fields, nine strings plus one float and two ints, read and written
 * through unchecked getters and setters. No method derives one value from another, so each getter
 * and setter pair only stores and returns its own field. Unset strings stay null and unset numbers
 * stay zero.
 */
package com.lannelor.c5hand.bean;

public class DataZsLike {
    private String datacontent;
    private String datadata;
    /**
     * datacount is a float, so setDatacount keeps fractions such as 2.5, where the int fields
     * would not.
     */
    private float datacount;
    private String dataid;
    /**
     * The explicit 0 matches the int default, so a fresh instance starts with isselect 0.
     * setIsselect accepts any int, not just 0 or 1.
     */
    private int isselect=0;
    private String appcode;
    private String apptitle;
    private String urldata;
    /**
     * dataint has no initializer and so also starts at 0.
     */
    private int dataint;
    private String nbrid;
    /**
     * The fields ending in 2 are independent of datacontent and datadata, so setting one pair
     * leaves the other unchanged.
     */
    private String datacontent2;
    private String datadata2;


    public String getDatacontent() {
        return datacontent;
    }

    public void setDatacontent(String datacontent) {
        this.datacontent = datacontent;
    }

    public String getDatadata() {
        return datadata;
    }

    public void setDatadata(String datadata) {
        this.datadata = datadata;
    }

    public float getDatacount() {
        return datacount;
    }

    public void setDatacount(float datacount) {
        this.datacount = datacount;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }


    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getUrldata() {
        return urldata;
    }

    public void setUrldata(String urldata) {
        this.urldata = urldata;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public int getDataint() {
        return dataint;
    }

    public void setDataint(int dataint) {
        this.dataint = dataint;
    }

    public String getNbrid() {
        return nbrid;
    }

    public void setNbrid(String nbrid) {
        this.nbrid = nbrid;
    }

    public String getDatacontent2() {
        return datacontent2;
    }

    public void setDatacontent2(String datacontent2) {
        this.datacontent2 = datacontent2;
    }

    public String getDatadata2() {
        return datadata2;
    }

    public void setDatadata2(String datadata2) {
        this.datadata2 = datadata2;
    }
}
