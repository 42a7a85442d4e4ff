/*
 * Nests a TransBody, which holds one StationInfo with one PoleInfo plus page totals, under four
 * package-private header strings. All nested types are package-private inner classes, so each
 * instance keeps a reference to its enclosing PolesResponse.
 */
package com.sysavio.icharge.service.response.terrace;

public class PolesResponse {

    String RespCode;
    String RespDesc;
    String RespTime;
    String StreamNo;

    TransBody TransBody;

    /**
     * This nested StationInfo is distinct from com.sysavio.icharge.entity.model.StationInfo.
     */
    class StationInfo {

        public String StationCode; // 站点编码
        public PoleInfo BatteryChargeInfo;
    }

    class PoleInfo {

        public String BatteryChargeCode;
        public String BatteryChargeName;
        public String PowerRate;
        /**
         * The If* fields are int and read as 0 when unset.
         */
        public int IfAC;
        public int IfDC;
        public int IfControl;
        public int IfTwoCode;
        public int IfUse;
        public int IfCapacity;
        public int IfDynamic;
    }

    class TransBody {// 交易本文

        public StationInfo StationInfo;
        public int TotalPage;
        public int TotalSize;
    }

}
