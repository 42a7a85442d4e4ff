/*
 * Serializable description of a user's car; every field, including the AC and DC flags and the
 * capacity, is a String.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class CarInfo implements Serializable {

    public String userCarID;

    public String plateNumber;


    public String modelName;

    public String isACAvailable;

    public String isDCAvailable;

    /* 电池电量（kWh）*/
    public String batteryCapacity;

    public String vendorName;


}
