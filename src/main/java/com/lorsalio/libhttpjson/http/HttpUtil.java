/*
 * Performs one blocking POST of JSON text and returns the whole reply as a UTF-8 string. Every
 * failure collapses into null, and the finally block disconnects whatever connection was opened.
 */
package com.lorsalio.libhttpjson.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * Posts the JSON text and returns the reply body, or null on any failure (no connection,
	 * timeout, or an HTTP status other than 200), which HttpJson passes on as a null reply.
	 */
	public String httpPost(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Allows up to 15 s to connect and 30 s of silence while reading; either timeout
			// throws and ends in the null return.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Read only after the body stream is closed, because the request must be complete
			// before its status exists.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies 4 KB at a time until read returns -1, so the reply can be any length that
			// fits in memory.
			while ((n = in.read(buf)) != -1) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
