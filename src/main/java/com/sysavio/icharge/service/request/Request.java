/*
 * Minimal request carrying only an int customer id, which is 0 when unset.
 */
package com.sysavio.icharge.service.request;

public class Request {

    public int custId;
}
