/*
 * Reply carrying a URL, a code and a message.
 */
package com.sysavio.icharge.service.response;

public class UrlResponse {
    public String url;

    public String responsecode;

    public String msg;
}
