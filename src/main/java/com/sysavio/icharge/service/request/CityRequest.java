/*
 * Carries the current city both as a rule code and as an older city code.
 */
package com.sysavio.icharge.service.request;

/**
 * 描述：当前城市请求参数
 */
public class CityRequest {

    public String ruleCityCode;//（new）该城市是否开通无感支付,三部分组成：城市编码+默认计费规则+扩展码
    public String cityCode;//(old)现城市的编码，最后三位为000
}
