/*
 * Carries one pushed message as eight strings. Their names match the userimpushmessage columns
 * other than myuserid, so a row maps to an object field for field. Each setter stores its argument
 * as given, null included, with no check.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one pushed message; strings start null.
 */
public class PushMessageList {
    private String appcode;
    private String category;
    private String content;
    /**
     * Time of the message kept as text; nothing here parses it, so its format is whatever the
     * writer supplied.
     */
    private String datatime;
    /**
     * Free extra text with no structure enforced by this class.
     */
    private String ext;
    private String messageid;
    private String typedataid;
    private String typedataname;

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTypedataid() {
        return typedataid;
    }

    public void setTypedataid(String typedataid) {
        this.typedataid = typedataid;
    }

    public String getTypedataname() {
        return typedataname;
    }

    public void setTypedataname(String typedataname) {
        this.typedataname = typedataname;
    }
}
