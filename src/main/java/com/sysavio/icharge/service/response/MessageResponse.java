/*
 * Carries a reply code, a message and a list of MessageBean entries in data.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.MessageBean;

import java.util.ArrayList;

public class MessageResponse {
    public String responsecode;
    public String msg;
    public ArrayList<MessageBean> data;
}
