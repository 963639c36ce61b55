package com.lannelor.c5hand.bean;

/**
 * Plain holder of one locally stored scan: the code, the car number and the scan type.
 */
public class ScanningList {
    private String carnum;
    private String code;
    private String type;

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
