package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * User account record in which all fields start as null and the setters store values unchanged,
 * with no validation.
 */
public class SecUserPojo extends AbstractPojo implements Serializable {

    /**
     * Keep this value fixed so that instances serialized earlier still deserialize, because
     * changing it makes those streams unreadable.
     */
    private static final long serialVersionUID = -367200619780291731L;

    /**
     * 用户名
     */
    private String userIidd;

    /**
     * 密码
     */
    private String userPpww;

    /**
     * 姓名
     */
    private String name;

    /**
     * 性别
     */
    private Integer gender;

    /**
     * 身份证号码
     */
    private String identityCardNumber;

    /**
     * 驾驶证号码
     */
    private String drivingLicenceNumber;

    /**
     * 部门
     */
    private String department;

    /**
     * 账号提交时间
     */
    private String accountCreateTime;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the gender
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(Integer gender) {
        // Gender is a boxed Integer, so it may be null, and no range of codes is checked here.
        this.gender = gender;
    }

    /**
     * @return the identityCardNumber
     */
    public String getIdentityCardNumber() {
        return identityCardNumber;
    }

    /**
     * @param identityCardNumber the identityCardNumber to set
     */
    public void setIdentityCardNumber(String identityCardNumber) {
        // The number is stored exactly as given, and no length or format check is made.
        this.identityCardNumber = identityCardNumber;
    }

    /**
     * @return the drivingLicenceNumber
     */
    public String getDrivingLicenceNumber() {
        return drivingLicenceNumber;
    }

    /**
     * @param drivingLicenceNumber the drivingLicenceNumber to set
     */
    public void setDrivingLicenceNumber(String drivingLicenceNumber) {
        this.drivingLicenceNumber = drivingLicenceNumber;
    }

    /**
     * @return the department
     */
    public String getDepartment() {
        return department;
    }

    /**
     * @param department the department to set
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * @return the accountCreateTime
     */
    public String getAccountCreateTime() {
        return accountCreateTime;
    }

    /**
     * @param accountCreateTime the accountCreateTime to set
     */
    public void setAccountCreateTime(String accountCreateTime) {
        // The value is stored as a String, so no time format is enforced, and comparing two values
        // compares text, not instants.
        this.accountCreateTime = accountCreateTime;
    }

    /**
     * @return the userIidd
     */
    public String getUserIidd() {
        return userIidd;
    }

    /**
     * @param userIidd the userIidd to set
     */
    public void setUserIidd(String userIidd) {
        this.userIidd = userIidd;
    }

    /**
     * @return the userPpww
     */
    public String getUserPpww() {
        return userPpww;
    }

    /**
     * @param userPpww the userPpww to set
     */
    public void setUserPpww(String userPpww) {
        this.userPpww = userPpww;
    }

    /**
     * The output starts with AbstractPojo's toString, then lists every field by name in an order
     * unlike the declarations, and unset fields show as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .appendSuper(super.toString())
                .append("userPpww", userPpww == null ? null : "******").append("department", department)
                .append("name", name)
                .append("identityCardNumber", identityCardNumber)
                .append("gender", gender).append("userIidd", userIidd)
                .append("accountCreateTime", accountCreateTime)
                .append("drivingLicenceNumber", drivingLicenceNumber)
                .toString();
    }

}
