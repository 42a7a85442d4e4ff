/*
 * Declares no methods of its own; it inherits all of them from AbstractMapper, typed to SecCarPojo
 * or a subclass.
 */
package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;
import com.sysavio.mysql.pojo.SecCarPojo;

public interface SecCarMapper<T extends SecCarPojo> extends AbstractMapper<T> {

}
