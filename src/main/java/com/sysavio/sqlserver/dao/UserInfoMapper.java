/*
 * Offers only a condition query over UserInfoPojo records and declares no write operations.
 */
package com.sysavio.sqlserver.dao;

import com.sysavio.sqlserver.pojo.UserInfoPojo;

import java.util.List;

public interface UserInfoMapper {
    /**
     * 根据记录条件查询用户信息
     * 
     * @param pojo
     * @return
     */
    List<UserInfoPojo> selectByCondition(UserInfoPojo pojo);

}
