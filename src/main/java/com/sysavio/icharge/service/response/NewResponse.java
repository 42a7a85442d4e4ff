/*
 * Generic reply with an integer result and an untyped data payload that callers must cast
 * themselves.
 */
package com.sysavio.icharge.service.response;

public class NewResponse {

    public int result;
    public Object data;
}
