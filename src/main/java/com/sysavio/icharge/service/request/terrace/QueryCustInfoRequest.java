/*
 * Login name and service id plus CustId and IfGroup ints, which are 0 unless set.
 */
package com.sysavio.icharge.service.request.terrace;

public class QueryCustInfoRequest {

    public String LoginName;
    public String ServiceId;
    public int CustId;
    public int IfGroup;
}
