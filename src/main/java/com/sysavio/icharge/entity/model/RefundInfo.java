package com.sysavio.icharge.entity.model;

public class RefundInfo {

    /**
     * refundReason : 退款原因 1.操作失误2.系统问题3.长时间未支付
     * refundApplyAmount : 退款申请金额
     * finalRefundAmount : 最终退款金额
     * applyTime : 申请时间
     * refundStatus : 退款订单状态 1-审核中2-已退款3-审核失败
     * auditResult : 审核结果
     * curAuditStatus : 当前审核人
     * sumFee : 实际充电重费用
     * onOrOff : 0:退款,1:线下结算4:线下已支付 5：线下已支付且已退款 6：线下已拒绝且已退款 7：线下已拒绝
     * createDate : 退款申请时间
     */

    public String id;
    public String bankCard;
    public String refundReason;
    public String refundApplyAmount;
    public String finalRefundAmount;
    public String applyTime;
    public String sumFee;
    /**
     * refundStatus and onOrOff are ints. onOrOff lists no meaning for 2 or 3.
     */
    public int refundStatus;
    public String auditResult;
    public int onOrOff;
    public String createDate;
    public String curAuditStatus;
}
