/*
 * Price entry with its power and service parts and the list of time strings it covers; the list
 * starts empty.
 */
package com.sysavio.icharge.entity.model;

import java.util.ArrayList;

public class PriceModel {

    public String price;
    public String pricePrower;
    public String priceService;
    public String type;
    public ArrayList<String> times = new ArrayList<>();

}
