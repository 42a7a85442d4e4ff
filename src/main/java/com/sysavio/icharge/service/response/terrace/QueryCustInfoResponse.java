/*
 * Pairs a code with a UserInfo of string profile fields; UserInfo is an inner class tied to an
 * enclosing QueryCustInfoResponse instance.
 */
package com.sysavio.icharge.service.response.terrace;

public class QueryCustInfoResponse {

    public String responsecode;

    public UserInfo userInfo;

    public class UserInfo {

        public String userID;
        public String cityName;
        public String realName;  //		真实姓名
        public String sex;
        public String mobileNumber;  //手机号码
        public String mailAddress;
        public String iDCard;  //身份证编码

    }
}
