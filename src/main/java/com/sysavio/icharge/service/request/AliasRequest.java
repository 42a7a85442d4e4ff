/*
 * Wraps a single alias string, which stays null until the caller sets it.
 */
package com.sysavio.icharge.service.request;

public class AliasRequest {
    public String alias;

}
