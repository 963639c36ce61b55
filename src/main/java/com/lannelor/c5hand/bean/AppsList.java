/*
 * Holds five string properties of one app entry. Each setter stores its argument as given, null or
 * empty included, with no trimming or checks, and each getter returns it unchanged. No logic or
 * shared state exists, so fields can be filled in any order.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one app entry of the home screen; strings start null.
 */
public class AppsList {
    private String appico;
    private String appname;
    private String apptime;
    private String appurl;
    private String blocid;

    public String getAppico() {
        return appico;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApptime() {
        return apptime;
    }

    public void setApptime(String apptime) {
        this.apptime = apptime;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getBlocid() {
        return blocid;
    }

    public void setBlocid(String blocid) {
        this.blocid = blocid;
    }
}
