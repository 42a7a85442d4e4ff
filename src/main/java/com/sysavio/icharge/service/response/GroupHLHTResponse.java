/*
 * Reply with a code, a message and a DataBean describing one order's outcome.
 */
package com.sysavio.icharge.service.response;

/*
    群桩互联红头
*/
public class GroupHLHTResponse {
    public String responsecode;
    public String msg;
    public DataBean data;

    /**
     * Field names start with capitals to match the keys in the sample reply. Every value,
     * including the numeric ones, is kept as a string.
     */
    public class DataBean {
        /**
         * FailReasonCode : 0
         * OrderStatus : OK
         * SuccStat : 0
         * OrderNo : 430822552193359023
         * ConnectorID : 03482WF21546180033
         * OverTime : 10
         */

        public String FailReasonCode;
        public String OrderStatus;
        public String SuccStat;
        public String OrderNo;
        public String ConnectorID;
        public String OverTime;

    }
}
