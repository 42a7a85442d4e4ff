/*
 * Holds a user's profile and car details in private fields with one setter and one getter each, so
 * it can be filled piece by piece and read back by name. Most values, age and mileage among them,
 * are kept as text, while custId and userId are boxed Integers. grantChannel is the exception: it
 * starts at 1 and has no accessor, so only reflection-based code can read it.
 */
package com.sysavio.icharge.service.request.terrace;

public class PersonalInformationRequest {
    private String account;
    private String plateNumber;
    /**
     * Boxed, so an unset id stays null rather than 0, and getCustId and getUserId can return null.
     */
    private Integer custId;
    private Integer userId;
    private String phoneNumber;
    /**
     * Age, mileage and usage time are strings, so nothing here checks them as numbers; for example
     * "abc" is accepted as an age.
     */
    private String age;
    private String carBrand;
    private String carModel;
    private String carNature;
    private String carRechargeMileage;
    private String carUsageTime;
    private String gender;
    private String profession;
    private String suggest;
    /**
     * Stays 1 for every instance, since no method in this class changes it.
     */
    private Integer grantChannel = 1;

    /**
     * Each setter is a plain assignment with no check; a null passed in is stored and later
     * returned as-is by the matching getter.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCustId(Integer custId) {
        this.custId = custId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setCarNature(String carNature) {
        this.carNature = carNature;
    }

    public void setCarUsageTime(String carUsageTime) {
        this.carUsageTime = carUsageTime;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarRechargeMileage(String carRechargeMileage) {
        this.carRechargeMileage = carRechargeMileage;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }


    /**
     * Each getter returns the stored value directly, so a field that was never set comes back as
     * null.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getCustId() {
        return custId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getProfession() {
        return profession;
    }

    public String getCarNature() {
        return carNature;
    }

    public String getCarUsageTime() {
        return carUsageTime;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarRechargeMileage() {
        return carRechargeMileage;
    }

    public String getSuggest() {
        return suggest;
    }

}
