/*
 * Serializable trip entry: time, type, trlig, mileage and money, all as Strings.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class TripBean implements Serializable{
    public String time;
    public String type;
    public String trlig;
    public String mileage;
    public String money;
}
