/*
 * Request to delete one user car, with source and version preset to defaults.
 */
package com.sysavio.icharge.entity.model;

public class DeleteCarRequest {
    // 1:android,2:ios
    public String source = "1";
    public String version = "4.2.24";
    public String userCarId;
}
