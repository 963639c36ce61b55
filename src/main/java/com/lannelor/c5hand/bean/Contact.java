/*
 * Holds one user's profile as 23 independent String properties, each with a plain getter and
 * setter. Setters store the argument as given, with no trimming, parsing or checks, and getters
 * return it unchanged, so null and empty strings pass straight through. Nothing links the fields
 * to each other. No method is synchronized, so a Contact filled on one thread and read on another
 * needs ordering from outside.
 */
package com.lannelor.c5hand.bean;

/**
 * Plain holder of a user's profile data; strings start null.
 */
public class Contact {
    /**
     * Ids such as this one are kept as strings, so compare them with equals, not ==, and parse
     * them before any numeric use.
     */
    private String areaId;
    private String blocId;
    /**
     * cityId and provinceId are stored separately; nothing here checks that the city belongs to
     * that province, which a CityList entry records.
     */
    private String cityId;
    private String contactAvatar;
    private String contactBackGroup;
    private String contactGender;
    /**
     * contactID and userCompanyID end in capital ID, userIndustryid in lower-case id, and the rest
     * in Id, so any code mapping fields by name must match each spelling exactly.
     */
    private String contactID;
    private String contactName;
    private String demand;
    private String experience;
    private String interest;
    private String provide;
    private String provinceId;
    private String regionName;
    /**
     * roleId and roleValue are set independently; setting one leaves the other as it was.
     */
    private String roleId;
    private String roleValue;
    private String userCompanyID;
    private String userCompanyImg;
    private String userCompanyName;
    private String userIndustryid;
    private String userJob;
    /**
     * userMobile is a String, so leading zeros and a plus sign are kept exactly as given.
     */
    private String userMobile;
    private String userResume;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBlocId() {
        return blocId;
    }

    public void setBlocId(String blocId) {
        this.blocId = blocId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public void setContactAvatar(String contactAvatar) {
        this.contactAvatar = contactAvatar;
    }

    public String getContactBackGroup() {
        return contactBackGroup;
    }

    public void setContactBackGroup(String contactBackGroup) {
        this.contactBackGroup = contactBackGroup;
    }

    public String getContactGender() {
        return contactGender;
    }

    public void setContactGender(String contactGender) {
        this.contactGender = contactGender;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getProvide() {
        return provide;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleValue() {
        return roleValue;
    }

    public void setRoleValue(String roleValue) {
        this.roleValue = roleValue;
    }

    public String getUserCompanyID() {
        return userCompanyID;
    }

    public void setUserCompanyID(String userCompanyID) {
        this.userCompanyID = userCompanyID;
    }

    public String getUserCompanyImg() {
        return userCompanyImg;
    }

    public void setUserCompanyImg(String userCompanyImg) {
        this.userCompanyImg = userCompanyImg;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    public String getUserIndustryid() {
        return userIndustryid;
    }

    public void setUserIndustryid(String userIndustryid) {
        this.userIndustryid = userIndustryid;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    /**
     * Returns null until setUserResume is called.
     */
    public String getUserResume() {
        return userResume;
    }

    /**
     * Stores the reference unchanged; passing null puts the field back to its starting state.
     */
    public void setUserResume(String userResume) {
        this.userResume = userResume;
    }
}
