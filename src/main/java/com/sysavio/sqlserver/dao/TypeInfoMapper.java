/*
 * Offers only a condition query over TypeInfoPojo records and declares no write operations.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.TypeInfoPojo;

import java.util.List;

public interface TypeInfoMapper {

    /**
     * 根据记录条件查询类型信息
     * 
     * @param pojo
     * @return
     */
    List<TypeInfoPojo> selectByCondition(TypeInfoPojo pojo);
}
