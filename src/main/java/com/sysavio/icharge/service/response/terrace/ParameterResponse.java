/*
 * Holds a code and a list of AppConfigs, each a key/value configuration entry with group, type,
 * option and permission fields.
 */
package com.sysavio.icharge.service.response.terrace;

import java.util.List;

public class ParameterResponse {

    public String responsecode;

    public List<AppConfigs> appConfigs;

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing response.
     */
    public class AppConfigs {

        public int parameterID;     //		参数ID
        public int sortCode;     //		排序码
        public int allowDelete;     //		是否允许删除(1：N)
        public String chargeOrderId;
        public String groupName;     // 		参数分组(如：联系电话、优惠政策、智能管家)
        public String parameterValue;     //		参数value
        public String timedOrder;
        /**
         * Kept as a single string; splitting it on commas is left to the callers.
         */
        public String parameterOptions;     //		选项值(使用,拼接)
        public String shortName;     //	参数名称
        public String parameterType;     //		参数类型(1：N)
        public String parameterKey;     //		参数KEY
        public String parameterName;     //		参数名称
        public int allowEdit;     //		是否允许编辑(1：N)
        public String operatorId;     //		运营商ID
        public String parameterLength;     //		参数长度
        public String deviceNo;     //			电桩编号

    }
}
