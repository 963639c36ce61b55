/*
 * Mutable record of six private string fields, each with a plain getter and setter. Nothing is
 * validated or derived, so each field stays null until its setter runs.
 */
package com.lannelor.c5hand.bean;

public class OpenBanner {
    private String banid;
    private String bantitle;
    /**
     * banpath and banurl are separate strings, and setting one does not fill in the other.
     */
    private String banpath;
    private String banurl;
    private String appcode;
    private String blocid;

    public String getBanid() {
        return banid;
    }

    public void setBanid(String banid) {
        this.banid = banid;
    }

    public String getBantitle() {
        return bantitle;
    }

    public void setBantitle(String bantitle) {
        this.bantitle = bantitle;
    }

    public String getBanpath() {
        return banpath;
    }

    public void setBanpath(String banpath) {
        this.banpath = banpath;
    }

    public String getBanurl() {
        return banurl;
    }

    public void setBanurl(String banurl) {
        this.banurl = banurl;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getBlocid() {
        return blocid;
    }

    public void setBlocid(String blocid) {
        this.blocid = blocid;
    }
}
