/*
 * Holds one int cardUserID, which is 0 unless set.
 */
package com.sysavio.icharge.service.request.terrace;

public class QueryUserInfoRequest {

    public int cardUserID;
}
