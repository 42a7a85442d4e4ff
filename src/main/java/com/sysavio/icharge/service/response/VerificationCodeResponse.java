/*
 * Reply holding a graphics value, a code and a message.
 */
package com.sysavio.icharge.service.response;

public class VerificationCodeResponse {
    /**
     * 图形验证码
     */
    public String graphics;

    public String responsecode;

    public String msg;
}
