/*
 * Declares the data-access operations for StumpRecordPojo records, which are fetched and deleted
 * by a String key named userid, alongside condition queries and updates.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.StumpRecordPojo;

import java.util.List;

public interface StumpRecordMapper {
    int deleteByPrimaryKey(String userid);

    int insert(StumpRecordPojo record);

    int insertSelective(StumpRecordPojo record);

    List<StumpRecordPojo> selectByCondition(StumpRecordPojo pojo);

    StumpRecordPojo selectByPrimaryKey(String userid);

    int updateByPrimaryKeySelective(StumpRecordPojo record);

    int updateByPrimaryKey(StumpRecordPojo record);
}
