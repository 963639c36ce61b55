/*
 * Holds one stored QR code scan as thirteen strings: the code, where it was taken, when, a type, a
 * project id and six data slots. Their names match the columns of the userimopensign table other
 * than myuserid, so a row maps to an object field for field. Every setter stores its argument as
 * given, null included.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of one stored QR code scan with its place and extra data; strings start null.
 */
public class QrCodeList {
    private String address;
    private String data;
    /**
     * data1 to data5 are generic extra slots; this class gives them no fixed meaning and never
     * requires them to be filled.
     */
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    /**
     * Latitude and longitude are kept as text, so nothing here checks their range or format;
     * callers that need numbers must parse them.
     */
    private String latitude;
    private String longitude;
    private String projectid;
    private String qrcode;
    /**
     * Time kept as text, in whatever format the writer used.
     */
    private String time;
    private String type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
