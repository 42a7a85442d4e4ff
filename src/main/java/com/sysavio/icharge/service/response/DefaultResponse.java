/*
 * Generic reply with a code, a message and a plain string data payload.
 */
package com.sysavio.icharge.service.response;

public class DefaultResponse {
    public String responsecode;
    public String msg;
    public String data;
}
