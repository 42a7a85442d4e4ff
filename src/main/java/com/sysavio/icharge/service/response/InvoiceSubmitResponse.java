/*
 * Carries only a reply code and a message, with no payload.
 */
package com.sysavio.icharge.service.response;

public class InvoiceSubmitResponse {
    public String  responsecode;
    public String  msg;
}
