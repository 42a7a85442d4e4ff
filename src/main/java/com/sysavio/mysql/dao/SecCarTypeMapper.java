/*
 * Deletes the SecCarTypePojo records that match a given record, and inserts single records.
 */
package com.sysavio.mysql.dao;

import com.sysavio.mysql.pojo.SecCarTypePojo;

public interface SecCarTypeMapper {

    void deleteByCondition(SecCarTypePojo record);

    int insert(SecCarTypePojo record);
}
