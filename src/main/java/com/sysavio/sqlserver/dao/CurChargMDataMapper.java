/*
 * Only writes CurChargMDataPojo data: single-record inserts, in full or selective form, plus a
 * batch insert that takes a list.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.CurChargMDataPojo;

import java.util.List;

public interface CurChargMDataMapper {
    int insert(CurChargMDataPojo pojo);

    int insertSelective(CurChargMDataPojo pojo);

    int insertBatch(List<CurChargMDataPojo> pojo);
}
