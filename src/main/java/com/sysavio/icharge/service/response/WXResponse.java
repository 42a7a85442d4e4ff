/*
 * Serializable reply with a code, a data string and a message.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class WXResponse implements Serializable {
    public String responsecode;
    public String data;
    public String msg;


}
