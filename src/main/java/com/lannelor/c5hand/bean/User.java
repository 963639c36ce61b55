/*
 * Holds a user's login fields as five strings, with no table of its own in SqliteHelper; each
 * setter stores its argument as given, null included, and nothing here validates or transforms it.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of the login data of a user; strings start null.
 */
public class User {
    private String model;
    /**
     * Holds exactly the String passed to setPassword; this class neither hashes it nor clears it.
     */
    private String password;
    private String serial;
    private String token;
    private String userid;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
