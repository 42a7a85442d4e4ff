/*
 * Declares no methods of its own; it inherits all of them from AbstractMapper, typed to StumpPojo
 * or a subclass.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.StumpPojo;

public interface StumpMapper<T extends StumpPojo> extends AbstractMapper<T> {

}
