/*
 * Null passes straight through; any exception from SecurityUtil.encrypt is rethrown wrapped in an
 * unchecked IllegalStateException.
 */
package com.sysavio.dbsync;

import com.lorsalio.libhttpjson.security.SecurityUtil;

/**
 * Password encoding for sec_user: the encoding of the project's SecurityUtil.
 */
public class Encypt {

	public static String encryptStr(String src) {
		if (src == null) {
			return null;
		}
		try {
			return SecurityUtil.encrypt(src);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
