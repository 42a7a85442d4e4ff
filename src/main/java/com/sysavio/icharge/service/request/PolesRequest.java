package com.sysavio.icharge.service.request;

/**
 * Request of startCharge, which no screen calls; no field of it is set anywhere.
 */
public class PolesRequest {
}
