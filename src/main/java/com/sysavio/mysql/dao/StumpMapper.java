package com.sysavio.mysql.dao;

import com.sysavio.api.AbstractMapper;

/**
 * Declares nothing of its own, so every operation comes from AbstractMapper.
 */
public interface StumpMapper<StumpPojo> extends AbstractMapper {

}
