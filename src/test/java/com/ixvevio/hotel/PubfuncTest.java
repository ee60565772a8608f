/*
 * Checks pubfunc's helpers against the test web server and fixed tables: getContent on a signed
 * URL, the mapping from weather code to drawable, and MD5.lowMD5.
 */
package com.ixvevio.hotel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The site's error marker, weather icons and tokens. */
public class PubfuncTest extends AppTest {

	@Test
	public void contentIsDecodedAndAnErrorStatusGivesTheMarker() throws Exception {
		String date = "2026-12-16";
		String base = "http://m.travelsite.example/pub/readpubxml.asp?c_lb=4&c_area=&c_sort=2&c_acdate=" + date;
		// The c_ac token is lowMD5 of ixvevio_pubdata_ plus the same date that is sent as
		// c_acdate. A token made for another date gets the server's 400, which getContent returns
		// as the string http_error_400.
		String xml = pubfunc.getContent(base + "&c_ac=" + MD5.lowMD5("ixvevio_pubdata_" + date), "utf-8", 6);
		assertEquals(true, xml.contains("<c_name>星途酒店查询2.0上线</c_name>"));
		assertEquals("http_error_400", pubfunc.getContent(base + "&c_ac=" + MD5.lowMD5("ixvevio_pubdata_2026-12-15"), "utf-8", 6));
	}

	@Test
	public void weatherCodesMapToTheirIcons() {
		assertEquals(R.drawable.w_d00, pubfunc.ReadWeatherPng("d00"));
		assertEquals(R.drawable.w_d31, pubfunc.ReadWeatherPng("d31"));
		assertEquals(R.drawable.w_n07, pubfunc.ReadWeatherPng("n07"));
		// Codes outside the table, such as d32 or 0, give 0 instead of a drawable id.
		assertEquals(0, pubfunc.ReadWeatherPng("d32"));
		assertEquals(0, pubfunc.ReadWeatherPng("0"));
		assertEquals(0, pubfunc.ReadWeatherPng(""));
	}

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		// abc gives the well-known MD5 digest in lower-case hex, and non-ASCII input still yields
		// 32 characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.lowMD5("abc"));
		assertEquals(32, MD5.lowMD5("北京").length());
	}
}
