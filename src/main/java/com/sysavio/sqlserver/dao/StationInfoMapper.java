/*
 * Inserts StationInfoPojo records one at a time or as a list batch, and runs condition queries
 * that take a StationInfoPojo.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.StationInfoPojo;

import java.util.List;

public interface StationInfoMapper {
    int insert(StationInfoPojo pojo);

    int insertBatch(List<StationInfoPojo> pojo);

    List<StationInfoPojo> selectByCondition(StationInfoPojo pojo );
}
