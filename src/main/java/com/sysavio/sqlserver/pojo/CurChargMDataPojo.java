package com.sysavio.sqlserver.pojo;

/**
 * Row of the current charge measurement data; only the unused CurChargMDataMapper refers to it.
 */
public class CurChargMDataPojo {
}
