/*
 * Five package-private fields with no accessors, so only code in this package, or reflection, can
 * read them.
 */
package com.sysavio.icharge.service.response.terrace;

public class CustVerifyResponse {

    String RespCode;
    String RespDesc;
    String RespTime;
    String StreamNo;
    int CustId;

}
