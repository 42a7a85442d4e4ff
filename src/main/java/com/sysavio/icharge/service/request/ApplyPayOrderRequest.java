/*
 * Carries the fields for applying for a pay order. Every value is a string, including the amount.
 */
package com.sysavio.icharge.service.request;

public class ApplyPayOrderRequest {

    /**
     * 基本字段
     */
    public String source = "1";
    public String version = "4.2.24";

    public String userID;//必填（用户ID）
    public String token;//必填（登录令牌）
    /**
     * The amount is written in whole fen, so 10 yuan is sent as "1000".
     */
    public String amount;//必填（充值金额，单位：分）
    public String paymentType;//必填（付款方式：00-微信/01-支付宝/02-钱包）
    public String serialNumber;//必填（支付网关生成的订单号）
}
