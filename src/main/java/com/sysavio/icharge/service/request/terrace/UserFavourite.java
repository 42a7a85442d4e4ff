/*
 * Paged per-user query with type, token and custId; its page fields stay null until set.
 */
package com.sysavio.icharge.service.request.terrace;

public class UserFavourite {

    public Integer pageIndex;
    public String userID;
    public Integer pageSize;
    public String type;
    public String token;
    public String custId;


}
