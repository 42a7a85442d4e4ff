/*
 * Declares no methods of its own; it inherits all of them from AbstractMapper, typed to
 * StumpStationPojo or a subclass.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.StumpStationPojo;

public interface StumpStationMapper<T extends StumpStationPojo> extends AbstractMapper<T> {

}
