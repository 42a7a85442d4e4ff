package com.sysavio.icharge.service;

import cn.jpush.android.service.JCommonService;

/**
 * 描述: 极光推送服务
 */

public class JPushService extends JCommonService {
}
