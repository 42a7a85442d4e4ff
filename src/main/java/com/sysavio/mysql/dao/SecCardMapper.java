/*
 * Declares the data-access operations for SecCardPojo records keyed by a String cardid, with full
 * and selective variants of insert and update.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.SecCardPojo;

import java.util.List;

public interface SecCardMapper {
    int deleteByPrimaryKey(String cardid);

    int insert(SecCardPojo record);

    int insertSelective(SecCardPojo record);

    List<SecCardPojo> selectByCondition(SecCardPojo record);
    
    SecCardPojo selectByPrimaryKey(String cardid);

    int updateByPrimaryKeySelective(SecCardPojo record);

    int updateByPrimaryKey(SecCardPojo record);
}
