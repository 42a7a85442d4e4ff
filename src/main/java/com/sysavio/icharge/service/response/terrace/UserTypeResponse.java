/*
 * Holds a code and carType; carType is an int, while the sample in the comment below shows it
 * quoted.
 */
package com.sysavio.icharge.service.response.terrace;

public class UserTypeResponse {

    public String responsecode;
    public int carType;

    /**
     * 返回参数：
     {"responsecode":"0000","carType":"3"}
     */
}
