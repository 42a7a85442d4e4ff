/*
 * Holds a single poleCode string.
 */
package com.sysavio.icharge.service.request.terrace;

public class PoleStateRequest {

    public String poleCode;
}
