/*
 * Mutable holder of three strings, areaid, aredname and cityid, each read and written through a
 * plain getter and setter with no checks, so any may be null.
 */
package com.lannelor.c5hand.bean;

public class AreaList {
    String areaid;
    String aredname;
    String cityid;
    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAredname() {
        return aredname;
    }

    public void setAredname(String aredname) {
        this.aredname = aredname;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
}
