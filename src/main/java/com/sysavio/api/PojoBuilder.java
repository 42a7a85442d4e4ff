/*
 * Maps one source-type pojo to a new destination-type pojo; DBBatch calls it per row.
 */
package com.sysavio.api;

public interface PojoBuilder<ST extends AbstractPojo, DT extends AbstractPojo> {

	DT build(ST ori);
}
