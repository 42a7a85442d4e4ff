/*
 * Header of an outgoing request: protocol and command, plus source, type and the caller's user
 * name and password. Only protocol and command have getters; the other four are write-only and
 * reach the wire only through serialization of the fields.
 */
package com.lorsalio.libhttpjson.message;

public class MsgRequestHeader {

	private String protocol;
	private String command;
	private String src;
	private String type;
	private String userName;
	private String userPassword;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
