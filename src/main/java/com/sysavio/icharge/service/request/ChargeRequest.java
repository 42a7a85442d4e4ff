/*
 * Wraps the string read from a scanned dynamic QR code in cardId.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：车检动态二维码
 */
public class ChargeRequest {
    public String cardId;//扫描获取的字符串
}
