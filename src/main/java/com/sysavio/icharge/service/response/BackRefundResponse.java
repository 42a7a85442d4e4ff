/*
 * Models a refund reply: a response code, a message, and a dataBean holding the audit result text,
 * the audit status code and the refund application id, all kept as strings.
 */
package com.sysavio.icharge.service.response;

public class BackRefundResponse {

    /**
     * responsecode : 000000
     * data : {"auditResult":"审核通过","auditStatus":"3","refundApplyId":"180906102502009"}
     * msg : 成功！
     */

    public String responsecode;
    public dataBean data;
    public String msg;

    public class dataBean {
        /**
         * auditResult : 审核通过
         * auditStatus : 3
         * refundApplyId : 180906102502009
         */

        public String auditResult;
        public String auditStatus;
        public String refundApplyId;

    }
}
