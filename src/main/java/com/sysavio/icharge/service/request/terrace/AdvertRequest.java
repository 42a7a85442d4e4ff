/*
 * Holds a single personId field and nothing else.
 */
package com.sysavio.icharge.service.request.terrace;

public class AdvertRequest {

    public String personId;
}
