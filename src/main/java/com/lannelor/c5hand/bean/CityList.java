package com.lannelor.c5hand.bean;

/**
 * Plain holder of a city and the province it belongs to; strings start null.
 */
public class CityList {
    private String cityid;
    private String cityname;
    private String provinceid;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }
}
