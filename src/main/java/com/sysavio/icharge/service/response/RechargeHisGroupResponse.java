/*
 * Declares an empty response type with no fields or methods.
 */
package com.sysavio.icharge.service.response;

public class RechargeHisGroupResponse {
}
