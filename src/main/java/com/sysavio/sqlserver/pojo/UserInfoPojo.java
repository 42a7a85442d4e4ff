/*
 * Platform user record that joins the login details with the card number and the remaining
 * balance. userid is an Integer here, while the other records carry userId as a String, so links
 * between them need a conversion. It has no base class and is not Serializable.
 */
package com.sysavio.sqlserver.pojo;

/**
 * Platform user with its card.
 */
public class UserInfoPojo {

    private Integer userid;
    private String realname;
    private String password;
    private String loginname;
    // card number
    private String ic;
    /**
     * Double wrapper, so null means no balance was read, which is different from a balance of
     * zero.
     */
    private Double remainBalance;

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public Double getRemainBalance() {
        return remainBalance;
    }

    public void setRemainBalance(Double remainBalance) {
        this.remainBalance = remainBalance;
    }
}
