/*
 * Declares the data-access operations for SecUserPojo records keyed by a String userid, with full
 * and selective variants of insert and update.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.SecUserPojo;

import java.util.List;

public interface SecUserMapper {
    int deleteByPrimaryKey(String userid);

    int insert(SecUserPojo record);

    int insertSelective(SecUserPojo record);

    List<SecUserPojo> selectByCondition(SecUserPojo record);
    
    SecUserPojo selectByPrimaryKey(String userid);

    int updateByPrimaryKeySelective(SecUserPojo record);

    int updateByPrimaryKey(SecUserPojo record);
}
