/*
 * Reply with a code, a data string and a message.
 */
package com.sysavio.icharge.service.response;

public class RegualTimeResponse {

    public String responsecode;
    public String data;
    public String msg;
}
