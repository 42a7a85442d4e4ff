package com.lorsalio.libhttpjson.json;

import com.google.gson.Gson;

public class JsonHelper {
	public Gson createGson(){
		Gson gson=new Gson();
		return gson;
	}
	
}
