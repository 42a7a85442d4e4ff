/*
 * Sends a list of MemberInfo models for a uid and an app id, with the default source and version.
 */
package com.sysavio.icharge.service.request;

import com.sysavio.icharge.entity.model.MemberInfo;

import java.util.List;

public class SetMemberInfoRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String uid;
    public String appid;
    public List<MemberInfo> memberInfo;
}
