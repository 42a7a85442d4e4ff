/*
 * Serializable holder for a suggestion's contact phone and its content text.
 */
package com.sysavio.icharge.service.request;

import java.io.Serializable;

public class AdviceRequest implements Serializable {
    public String suggestCustPhone;//电话
    public String suggestCustContent;
}
