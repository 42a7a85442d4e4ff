/*
 * Group type, service id and account name, with an int RegisterType.
 */
package com.sysavio.icharge.service.request.terrace;

public class RegisterCheckRequest {

    public String GroupType;
    public String ServiceId;
    public String AccountName;
    public int RegisterType;

}
