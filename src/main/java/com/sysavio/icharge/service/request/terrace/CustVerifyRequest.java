/*
 * Service id, login name and password, with IfGroup as an int.
 */
package com.sysavio.icharge.service.request.terrace;

public class CustVerifyRequest {

    public String ServiceId;
    public String LoginName;
    public String Password;
    public int IfGroup;
}
