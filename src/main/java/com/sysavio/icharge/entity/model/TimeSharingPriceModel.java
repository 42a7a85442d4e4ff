/*
 * One time slot of split pricing: the price, its power and service parts, and the start and end as
 * numbers.
 */
package com.sysavio.icharge.entity.model;

public class TimeSharingPriceModel{
    public float price;
    public String pricePrower;
    public String priceService;
    public double startTime;
    public double endTime;
    public String time;
}
