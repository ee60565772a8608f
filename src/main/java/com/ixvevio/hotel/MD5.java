package com.ixvevio.hotel;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String lowMD5(String c_text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(c_text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
