/*
 * Generic envelope holding a header of type H and a body of type B. The header can only be set;
 * the body can be both set and read.
 */
package com.lorsalio.libhttpjson.message;

/**
 * The envelope of every request and reply: Gson writes it as {"header": {...}, "body": {...}}.
 */
public class Message<H, B> {

	private H header;
	private B body;

	public void setHeader(H header) {
		this.header = header;
	}

	public B getBody() {
		return body;
	}

	public void setBody(B body) {
		this.body = body;
	}
}
