/*
 * Public field bag with no behaviour; every reader and writer uses the fields directly.
 */
package com.sysavio.icharge.entity.model;

/**
 * The logged-in user. App restores it from the "E_CHARGER" preferences and DatabaseHelper keeps a
 * copy in the user table. A new User has userID "" (logged out, as the screens test it) and every
 * other field null (passwordLogo 0).
 */
public class User {
    public String key;
    public String token;
    /**
     * Starts as "" rather than null, so a text comparison against it works without a null check.
     */
    public String userID = "";
    public String custId;
    public String mobilephone;
    public String username;
    public String type;
    public String cityName;
    public String cityCode;
    public String unitId;
    public String unionId;
    public String realname;
    public String cards;
    public String imgUrl;
    public String idCard;
    public String mail;
    public String lon;
    public String lat;
    public String groupName;
    public String workerCode;
    public String workerName;
    /**
     * An int, so a missing value is 0 rather than null; keepSession copies the login reply's
     * passwordLogo here.
     */
    public int passwordLogo;
}
