/*
 * Plain holder for one parameter: its key, short name, value and options.
 */
package com.sysavio.icharge.entity.model;

public class AppUserItem{

    public String parameterKey;
    public String shortName;
    public String parameterValue;
    public String parameterOptions;


}
