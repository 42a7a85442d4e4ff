/*
 * Declares the data-access operations for StumpOrderPojo records, which are fetched and deleted by
 * a String key named userid, alongside condition queries and updates.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.StumpOrderPojo;

import java.util.List;

public interface StumpOrderMapper {
    int deleteByPrimaryKey(String userid);

    int insert(StumpOrderPojo record);

    int insertSelective(StumpOrderPojo record);

    List<StumpOrderPojo> selectByCondition(StumpOrderPojo pojo);
    
    StumpOrderPojo selectByPrimaryKey(String userid);

    int updateByPrimaryKeySelective(StumpOrderPojo record);

    int updateByPrimaryKey(StumpOrderPojo record);
}
