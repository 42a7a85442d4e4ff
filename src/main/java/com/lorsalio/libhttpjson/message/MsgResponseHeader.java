/*
 * Write-only pair of protocol and command; nothing in this class reads them back.
 */
package com.lorsalio.libhttpjson.message;

/**
 * Header of a reply: the protocol and command of the request it answers.
 */
public class MsgResponseHeader {

	private String protocol;
	private String command;

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
