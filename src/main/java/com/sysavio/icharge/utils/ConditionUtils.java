/*
 * Keeps one filter string in a process-wide singleton: setCondition stores it, and getStations
 * passes it to the database helper to fetch matching stations. The value persists until it is
 * replaced, so every later read uses the last one set.
 */
package com.sysavio.icharge.utils;

import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;

import java.util.List;

/**
 * The station filter chosen on the map: an SQL fragment appended after "where 1=1" when reading
 * the local station table.
 */
public class ConditionUtils {
    private static final ConditionUtils instance = new ConditionUtils();
    /**
     * Null until setCondition is called; it is handed to the helper unchanged.
     */
    private String condition;

    private ConditionUtils() {
    }

    public static ConditionUtils getInstance() {
        return instance;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /** The local stations matching the condition, all of them before one is set; null on a database error. */
    public List<StationInfo> getStations() {
        return DatabaseHelper.getStationsByCondition(condition);
    }
}
