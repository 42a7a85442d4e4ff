/*
 * Offers only a condition query over CarInfoPojo records and declares no insert, update or delete.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.CarInfoPojo;

import java.util.List;

public interface CarInfoMapper {
    /**
     * 根据记录条件查询用户注册车辆的详细信息
     * 
     * @param pojo
     * @return
     */
    List<CarInfoPojo> selectByCondition(CarInfoPojo pojo);

}
