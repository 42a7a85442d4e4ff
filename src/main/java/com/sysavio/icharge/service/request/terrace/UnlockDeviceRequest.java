/*
 * Pairs a pole code with a card user id, both as text.
 */
package com.sysavio.icharge.service.request.terrace;

public class UnlockDeviceRequest {

    public  String polecode;
    public String cardUserID;
}
