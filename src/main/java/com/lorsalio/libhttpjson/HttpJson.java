/*
 * Sends a request object as a JSON message by HTTP POST and reads the reply back as a typed
 * message. MsgFactory wraps the body in a fixed request header and serializes it, and HttpUtil
 * posts the text. Gson then parses the reply with the caller's Type, which must describe the whole
 * Message<MsgResponseHeader, Response> envelope.
 */
package com.lorsalio.libhttpjson;

import com.lorsalio.libhttpjson.http.HttpUtil;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgFactory;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;

import java.lang.reflect.Type;

public class HttpJson {

	/**
	 * Returns only the body, and gives null when the reply is null or parses to null.
	 */
	public <Request,Response> Response postRequest(String httpUrl,String msgName,Request tRequest,Response tResponse,Type type){
		MsgFactory msgFactory=new MsgFactory();
		HttpUtil httpUtil=new HttpUtil();
		String msgRequest=msgFactory.createRequestMessage(msgName, tRequest);
		String msgResponse=httpUtil.httpPost(httpUrl, msgRequest);
		Response responseBody=null;
		if(msgResponse!=null){
			Message<MsgResponseHeader,Response> messageResponse=null;
			messageResponse=msgFactory.createResponseMessage(msgResponse, null, type);
			if(messageResponse!=null){
				responseBody=messageResponse.getBody();
			}
		}
		
		return responseBody;
	}
	
	
	
	/**
	 * Same flow, but returns the whole envelope so callers can read the response header; it is
	 * null when no reply text came back.
	 */
	public <Request,Response> Message<MsgResponseHeader,Response> postRequestWithHeader(String httpUrl,String msgName,Request tRequest,Response tResponse,Type type){
		MsgFactory msgFactory=new MsgFactory();
		HttpUtil httpUtil=new HttpUtil();
		
		String msgRequest=msgFactory.createRequestMessage(msgName, tRequest);
				
		String msgResponse=httpUtil.httpPost(httpUrl, msgRequest);
		
		Message<MsgResponseHeader,Response> messageResponse=null;
		if(msgResponse!=null){
			messageResponse=msgFactory.createResponseMessage(msgResponse, null, type);
		}
		
		
		
		return messageResponse;
	}
	
	
	
}
