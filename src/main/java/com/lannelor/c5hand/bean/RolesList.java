/*
 * Holds one role as an id and a name, the same pair the userimdataroles table stores next to
 * myuserid; setters accept null.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one role; strings start null.
 */
public class RolesList {
    private String roleid;
    private String rolename;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
