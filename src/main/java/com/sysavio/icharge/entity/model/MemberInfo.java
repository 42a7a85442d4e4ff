package com.sysavio.icharge.entity.model;

/**
 * Entry of SetMemberInfoRequest.memberInfo. No caller reads or writes a member of it.
 */
public class MemberInfo {
}
