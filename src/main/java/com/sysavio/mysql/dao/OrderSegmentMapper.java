/*
 * Declares the data-access operations for OrderSegmentPojo records keyed by an Integer id, with
 * both full and selective variants of insert and update.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.OrderSegmentPojo;

import java.util.List;

public interface OrderSegmentMapper {
    int deleteByPrimaryKey(Integer id);

    int insert(OrderSegmentPojo record);

    int insertSelective(OrderSegmentPojo record);

    /**
     * Takes a pojo as the query condition and returns a list, so any number of records can come
     * back.
     */
    List<OrderSegmentPojo> selectByCondition(OrderSegmentPojo pojo);
    
    OrderSegmentPojo selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(OrderSegmentPojo record);

    int updateByPrimaryKey(OrderSegmentPojo record);
}
