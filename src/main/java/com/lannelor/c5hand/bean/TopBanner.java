/*
 * Holds one banner entry as six strings. banid, banpath, bantitle, banurl and blocid share names
 * with userimdatabanner columns, but that table names its matching column dindex rather than
 * index.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one banner of the home screen; strings start null.
 */
public class TopBanner {
    private String banid;
    private String banpath;
    private String bantitle;
    private String banurl;
    private String blocid;
    /**
     * Kept as a String, so any comparison of it is textual: "10" sorts before "9" unless the
     * caller parses it first.
     */
    private String index;

    public String getBanid() {
        return banid;
    }

    public void setBanid(String banid) {
        this.banid = banid;
    }

    public String getBanpath() {
        return banpath;
    }

    public void setBanpath(String banpath) {
        this.banpath = banpath;
    }

    public String getBantitle() {
        return bantitle;
    }

    public void setBantitle(String bantitle) {
        this.bantitle = bantitle;
    }

    public String getBanurl() {
        return banurl;
    }

    public void setBanurl(String banurl) {
        this.banurl = banurl;
    }

    public String getBlocid() {
        return blocid;
    }

    public void setBlocid(String blocid) {
        this.blocid = blocid;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
