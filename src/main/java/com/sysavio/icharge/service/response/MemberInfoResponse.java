/*
 * Carries a reply code and a list of AppUserItem member entries.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.AppUserItem;

import java.util.ArrayList;

public class MemberInfoResponse {
    public String responsecode;

    public ArrayList<AppUserItem> memberInfo;

}
