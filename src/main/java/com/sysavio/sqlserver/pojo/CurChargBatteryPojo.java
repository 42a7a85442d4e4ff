package com.sysavio.sqlserver.pojo;

/**
 * Row of the current charge battery data; only the unused CurChargBatteryMapper refers to it.
 */
public class CurChargBatteryPojo {
}
