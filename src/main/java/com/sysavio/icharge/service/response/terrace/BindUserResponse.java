/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.sysavio.icharge.service.response.terrace;

public class BindUserResponse {
}
