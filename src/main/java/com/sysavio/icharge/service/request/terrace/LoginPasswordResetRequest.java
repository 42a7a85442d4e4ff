/*
 * Service id and password, with IfGroup as an int that is 0 unless set.
 */
package com.sysavio.icharge.service.request.terrace;

public class LoginPasswordResetRequest {

    public String ServiceId;
    public String Password;
    public int IfGroup;
}
