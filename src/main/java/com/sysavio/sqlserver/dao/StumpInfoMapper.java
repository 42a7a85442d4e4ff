package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.StumpInfoPojo;

import java.util.List;

/**
 * There is no single-record insert, so one record goes in as a one-element list.
 */
public interface StumpInfoMapper {
    /**
     * 批量插入充电设备信息
     * 
     * @param pojo
     * @return 返回插入成功记录数量
     */
    int insertBatch(List<StumpInfoPojo> pojo);

    /**
     * 根据记录查询充电设备信息
     * 
     * @param pojo
     * @return
     */
    List<StumpInfoPojo> selectByCondition(StumpInfoPojo pojo);
}
