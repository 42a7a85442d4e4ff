/*
 * Generic CRUD contract keyed by string primary keys, with condition queries and list-based batch
 * insert and update.
 */
package com.sysavio.api;

import java.util.List;

public interface AbstractMapper<T extends AbstractPojo> {

	int deleteByPrimaryKey(String key);

	int insert(T t);

	int insertSelective(T t);

	T selectByPrimaryKey(String key);

	int updateByPrimaryKeySelective(T t);

	int updateByPrimaryKey(T t);
	
	List<T> selectByCondition(T condition);
	
	int insertBatch(List<T> ts);
	
	int updateBatch(List<T> ts);
}
