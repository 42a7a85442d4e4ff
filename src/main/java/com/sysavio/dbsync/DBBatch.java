/*
 * Mirrors a source table into a destination table in two steps that callers run in order.
 * deleteNotExsit removes destination rows whose id no source row has and returns every destination
 * id. batchUpdate then converts each source row with a PojoBuilder, sends rows whose id is in that
 * set as updates and the rest as inserts, and writes them in chunks of fifty inside one Spring
 * transaction. Rows are matched only by getId().
 */
package com.sysavio.dbsync;

import com.sysavio.api.AbstractMapper;
import com.sysavio.api.AbstractPojo;
import com.sysavio.api.PojoBuilder;
import com.lorsalio.core.helper.ApplicationContextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class DBBatch<ST extends AbstractPojo, DT extends AbstractPojo> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DBBatch.class);
	
	private final int batchPerSize = 50;
	
	
	/**
	 * Ids go into hash sets so each membership test is constant time, and each destination id
	 * missing from the source is deleted one row at a time. The returned set still holds the
	 * deleted ids, which is harmless for batchUpdate because no source row carries them.
	 */
	public Set<String> deleteNotExsit(List<ST> sourceList, List<DT> destList, AbstractMapper<DT> mapper) {
		
		long s = System.currentTimeMillis();
		Set<String> sourceIds = new HashSet<String>(100000);
		Set<String> destIds = new HashSet<String>(100000);
		for(ST t : sourceList) {
			sourceIds.add(t.getId());
		}
		for(DT t : destList) {
			destIds.add(t.getId());
		}
		s = System.currentTimeMillis();
		LOGGER.info("begin prepre delete not exist");
		for(String st : destIds) {
			if(!sourceIds.contains(st)) {
				LOGGER.info("delete :" + st);
				mapper.deleteByPrimaryKey(st);
			}
		}
		LOGGER.info("delete complished.cost:" + (System.currentTimeMillis() - s) + "ms");
		return destIds;
	}
	
	/**
	 * Looks up the transaction manager bean named transactionManagerMysql by name and uses
	 * REQUIRED propagation, so the work joins a surrounding transaction if one is active.
	 */
	public void batchUpdate(List<ST> sourceList, List<DT> destList, AbstractMapper<DT> mapper, Set<String> existIds, PojoBuilder<ST, DT> pojoBuilder) {
		
		DefaultTransactionDefinition defaultTransactionDefinition = new DefaultTransactionDefinition();
		defaultTransactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		DataSourceTransactionManager transactionManagerMysql = (DataSourceTransactionManager) ApplicationContextHelper.getInstance().getBean("transactionManagerMysql");
		TransactionStatus status = transactionManagerMysql.getTransaction(defaultTransactionDefinition);
		List<DT> inserts = new ArrayList<DT>(100000);
		List<DT> updates = new ArrayList<DT>(100000);
		long s = System.currentTimeMillis();
		LOGGER.info("begin prepare build properties.");
		// Conversion runs inside the try, so an exception from pojoBuilder.build rolls back every
		// insert and update of this call, not just one row.
		try {
			for(ST t : sourceList) {
				DT dest = pojoBuilder.build(t);
				if(!existIds.contains(t.getId())) {
					inserts.add(dest);
				} else {
					updates.add(dest);
				}
			}
			LOGGER.info("build complished.cost:" + (System.currentTimeMillis() - s) + "ms");
			int insertSum = inserts.size();
			LOGGER.info("insert sum size:" + insertSum);
			int batch = 0;
			// Ceiling division: 120 inserts give 120/50 + 1 = 3 chunks, [0,50), [50,100) and
			// [100,120); 100 give exactly 2; an empty list gives 0 and no mapper call.
			if(insertSum % batchPerSize == 0) {
				batch = insertSum/batchPerSize;
			} else {
				batch = insertSum/batchPerSize + 1;
			}
			LOGGER.info("batch insert size:" + batch);
			
			for(int i = 0 ; i < batch; i++) {
				int start = i*batchPerSize;
				int end = i*batchPerSize + batchPerSize;
				end = Math.min(end, insertSum);
				LOGGER.info("slice batch:" + start + "," + end);
				mapper.insertBatch(inserts.subList(start, end));
			}
			
			int updateSum = updates.size();
			LOGGER.info("update sum size:" + updateSum);
			if(updateSum % batchPerSize == 0) {
				batch = updateSum/batchPerSize;
			} else {
				batch = updateSum/batchPerSize + 1;
			}
			LOGGER.info("batch update size:" + batch);
			
			for(int i = 0 ; i < batch; i++) {
				int start = i*batchPerSize;
				int end = i*batchPerSize + batchPerSize;
				end = Math.min(end, updateSum);
				LOGGER.info("slice batch:" + start + "," + end);
				mapper.updateBatch(updates.subList(start, end));
			}
			
			transactionManagerMysql.commit(status);
		} catch (Throwable e) {
			LOGGER.error("", e);
			transactionManagerMysql.rollback(status);
		}
		
		// Both caller lists are emptied whether the transaction committed or rolled back.
		sourceList.clear();
		destList.clear();
	}
}
