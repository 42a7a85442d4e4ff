/*
 * Binds a service for a customer. channel defaults to 0, while the boxed custId starts null.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：绑定服务
 */

public class BindServiceRequest {

    public Integer channel = 0;
    public Integer custId;
}
