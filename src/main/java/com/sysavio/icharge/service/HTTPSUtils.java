/*
 * Installs a process-wide default socket factory for HttpsURLConnection from a freshly initialised
 * TLS context. If the context cannot be built, it logs the error and changes nothing.
 */
package com.sysavio.icharge.service;

import android.content.Context;
import android.util.Log;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sets up HTTPS once for the whole process, from App.onCreate: every HttpsURLConnection that the
 * backend calls open afterwards uses a TLS socket factory checked against the platform's trusted
 * certificates.
 */
public class HTTPSUtils {

	public HTTPSUtils(Context context) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; null trust managers and a
			// null random source select the platform defaults.
			sslContext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (GeneralSecurityException e) {
			// The platform default stays in place.
			Log.e("HTTPSUtils", "TLS 初始化失败", e);
		}
	}
}
