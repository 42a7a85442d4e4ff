/*
 * Only writes CarChargBatteryPojo data: single-record inserts, in full or selective form, plus a
 * batch insert that takes a list.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.CurChargBatteryPojo;

import java.util.List;

public interface CurChargBatteryMapper {
    int insert(CurChargBatteryPojo pojo);

    int insertSelective(CurChargBatteryPojo pojo);

    int insertBatch(List<CurChargBatteryPojo> pojo);
}
