/*
 * Builds JSON request messages by wrapping a body with a header that carries a command, fixed
 * protocol and source values and the configured account, and parses JSON replies into a
 * caller-given type, each call creating its Gson through JsonHelper.
 */
package com.lorsalio.libhttpjson.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.json.JsonHelper;

import java.lang.reflect.Type;

@SuppressWarnings("hiding")
public class MsgFactory {

	/**
	 * The account that each request's header names. The system properties libhttpjson.userName and
	 * libhttpjson.userPassword set it at start.
	 */
	private static final String USER_NAME = System.getProperty("libhttpjson.userName", "admin");
	private static final String USER_PASSWORD = System.getProperty("libhttpjson.userPassword", "000");
	
	public <T> String createRequestMessage(String command,T body) {
		JsonHelper jsonHelper=new JsonHelper();
		Gson gson=jsonHelper.createGson();
		
		Message<MsgRequestHeader,T> message = new Message<MsgRequestHeader,T>();
		message.setHeader(createRequestMessageHeader(command));
		message.setBody(body);
		return gson.toJson(message,new TypeToken<Message<MsgRequestHeader,T>>(){}.getType());
	}

	
	
	public <T> T createResponseMessage(String jsonMessage,T tBody,Type type){
		JsonHelper jsonHelper=new JsonHelper();
		Gson gson=jsonHelper.createGson();
		// The passed tBody is replaced here, so the result depends only on jsonMessage and type,
		// and type must match the JSON's top-level shape.
		tBody=gson.fromJson(jsonMessage,type);
		return tBody;
	}	
	
	
	
	/**
	 * Only the command varies between calls; the other fields are literals or values read once at
	 * class load.
	 */
	private MsgRequestHeader createRequestMessageHeader(String command) {
		MsgRequestHeader requestHeader = new MsgRequestHeader();
		requestHeader.setProtocol("1.0.0");
		requestHeader.setCommand(command);
		requestHeader.setSrc("mobile");
		requestHeader.setType("1");
		requestHeader.setUserName(USER_NAME);
		requestHeader.setUserPassword(USER_PASSWORD);
		return requestHeader;
	}

}
