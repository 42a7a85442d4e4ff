/*
 * Holds only a QRCode string.
 */
package com.sysavio.icharge.service.request.terrace;

public class PolesInfoRequest2 {
    public String QRCode;
}
