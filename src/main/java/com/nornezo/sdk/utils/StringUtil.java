/*
 * Small string helpers; md5 hashes the UTF-8 bytes and wraps any checked failure in a
 * RuntimeException.
 */
package com.nornezo.sdk.utils;

import java.security.MessageDigest;

/**
 * 字符串工具
 */
public class StringUtil {

	public static StringBuffer getStringBuffer() {
		return new StringBuffer();
	}

	/**
	 * 小写十六进制的 MD5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps bytes positive and %02x pads, so byte -1 gives ff and
				// byte 10 gives 0a; the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
