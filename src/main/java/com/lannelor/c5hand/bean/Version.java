package com.lannelor.c5hand.bean;

/**
 * Plain holder of the newest app version the server reports; strings start null.
 */
public class Version {
    private String dep;
    private String time;
    private String url;
    private String version;

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
