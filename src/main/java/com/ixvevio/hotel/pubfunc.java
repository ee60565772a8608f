package com.ixvevio.hotel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公用函数：读取网页内容，天气代码转图标
 */
public class pubfunc {

	/**
	 * GET the address within i_second seconds and decode the body in c_encoding. An HTTP error
	 * status gives "http_error_400"; I/O errors are thrown to the caller.
	 */
	public static String getContent(String c_url, String c_encoding, int i_second) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(c_url).openConnection();
		conn.setConnectTimeout(i_second * 1000);
		conn.setReadTimeout(i_second * 1000);
		try {
			if (conn.getResponseCode() >= 400) {
				return "http_error_400";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(c_encoding);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * "d00"..."d31" and "n00"..."n31" (day and night weather codes) to their icons, anything else
	 * to 0. The icons' ids follow each other in R.drawable.
	 */
	public static int ReadWeatherPng(String c_code) {
		if (c_code == null || !c_code.matches("[dn][0-3][0-9]")) {
			return 0;
		}
		int i_code = Integer.parseInt(c_code.substring(1));
		if (i_code > 31) {
			return 0;
		}
		return (c_code.charAt(0) == 'd' ? R.drawable.w_d00 : R.drawable.w_n00) + i_code;
	}
}
