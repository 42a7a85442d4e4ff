/*
 * Offers only a condition query over ChargeInfoPojo records and declares no insert, update or
 * delete.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.ChargeInfoPojo;

import java.util.List;

public interface ChargeInfoMapper {
    /**
     * 充电历史查询信息
     * 
     * @param pojo
     * @return
     */
    List<ChargeInfoPojo> selectByCondition(ChargeInfoPojo pojo);
}
