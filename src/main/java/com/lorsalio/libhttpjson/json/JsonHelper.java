/*
 * Supplies a Gson instance with default settings for message serialization.
 */
package com.lorsalio.libhttpjson.json;

import com.google.gson.Gson;

public class JsonHelper {
	public Gson createGson(){
		return new Gson();
	}
	
}
