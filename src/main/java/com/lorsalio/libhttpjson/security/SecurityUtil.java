/*
 * Reversibly encodes text as base-36 digit pairs, two per UTF-8 byte, and decodes such pairs back
 * to text.
 */
package com.lorsalio.libhttpjson.security;

public class SecurityUtil {

	public static String encrypt(String src) throws Exception {

		StringBuffer sb = new StringBuffer();

		byte[] srcbytes = src.getBytes("UTF-8");

		for (byte b : srcbytes) {
			// Each unsigned byte gives one or two base-36 digits, padded to two: byte 10 gives
			// "0a" and byte 255 gives "73".
			String tmp = Integer.toString((b & 0xff), 36);
			if (tmp.length() == 1) {
				sb.append("0");
			}

			sb.append(tmp);
		}
		return sb.toString();
	}

	public static String decrypt(String src) throws Exception {

		// Assumes an even length, one byte per two-digit pair.
		byte[] srcbytes = new byte[src.length() / 2];

		StringBuffer sb = new StringBuffer(src);

		int i = 0, j = 0;

		while (i < src.length()) {

			srcbytes[j++] = (byte) Integer.parseInt(sb.substring(i, i += 2), 36);

		}

		return new String(srcbytes, "UTF-8");

	}
}
