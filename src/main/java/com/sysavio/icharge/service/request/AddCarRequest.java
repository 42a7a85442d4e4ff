/*
 * Holds the fields for adding or unbinding a car. Only source and version have defaults; the rest
 * start null.
 */
package com.sysavio.icharge.service.request;

public class AddCarRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userId;
    public String type;
    public String carCard;
    public String userCarId;  //解绑车辆时的车辆id


}
