/*
 * Replacement for the web servers the app talks to (the travel site, the hotel app site, the trip
 * site, the update server and the partner hotel API), which can't be had here. One HTTP server on
 * 127.0.0.1 port 80 answers by Host header and path from the data files in stubs/data; the JVM that
 * runs the app gets -Djdk.net.hosts.file=stubs/hosts, which names those hosts at 127.0.0.1.
 * Searches are worked out per request from the data: nearest first within the radius, the price,
 * type and kind filters, the nearest area, name lookup and the notice token check.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class WebServers {
	public static final File DATA = new File("stubs/data");

	/** How the partner API answers: "ok", "error" (a 500 status), "html" (a web page) or "down" (no connection). */
	public static volatile String partner = "ok";
	/** Whether APK downloads go unanswered (the connection is closed). */
	public static volatile boolean apkDown = false;
	/** update.txt as served; null serves stubs/data/update.txt. */
	public static volatile String updateText = null;

	private static HttpServer server;

	/** Starts the server once per JVM; a port already taken means another copy is serving. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", WebServers::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/img/")) {
				file(ex, new File(DATA, path.substring(1)), "image/png");
			} else if (host.equals("m.appupdate.example") && path.equals("/down/update.txt")) {
				String text = updateText != null ? updateText
						: new String(Files.readAllBytes(new File(DATA, "update.txt").toPath()), StandardCharsets.UTF_8);
				send(ex, 200, "text/plain; charset=utf-8", text);
			} else if (host.equals("m.appupdate.example") && path.startsWith("/down/") && path.endsWith(".apk")) {
				if (apkDown) {
					ex.close();
					return;
				}
				file(ex, new File(DATA, path.substring(1)), "application/vnd.android.package-archive");
			} else if (host.equals("m.travelsite.example") && path.equals("/map/webmapdate.asp")) {
				send(ex, 200, "text/xml; charset=utf-8", mapData(q));
			} else if (host.equals("m.travelsite.example") && path.equals("/map/weatherdate.asp")) {
				send(ex, 200, "text/xml; charset=utf-8", weather(q.get("c_areano")));
			} else if (host.equals("m.travelsite.example") && path.equals("/pub/rxdataxml.asp")) {
				send(ex, 200, "text/xml; charset=utf-8", placeByName(q.get("c_name")));
			} else if (host.equals("m.travelsite.example") && path.equals("/pub/readpubxml.asp")) {
				if (!md5("ixvevio_pubdata_" + q.get("c_acdate")).equals(q.get("c_ac"))) {
					send(ex, 403, "text/plain", "forbidden");
				} else {
					send(ex, 200, "text/xml; charset=utf-8", notices(q.get("c_lb")));
				}
			} else if (host.equals("m.hotelapp.example") && path.equals("/pub/zbptdataxml.asp")) {
				send(ex, 200, "text/xml; charset=utf-8", districts(q.get("c_lb"), q.get("c_areano")));
			} else if (host.equals("open.zhuna.cn") && path.equals("/api/gateway.php")) {
				partnerApi(ex, q);
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain", "bad request: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- data

	private static List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.length() > 0 && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private static double number(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null) {
			throw new IllegalArgumentException(key + " missing");
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(key + " is not a number");
		}
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		return Math.hypot(lat1 - lat2, lng1 - lng2);
	}

	private static String[] nearestArea(double lat, double lng) throws IOException {
		String[] best = null;
		for (String[] a : table("areas.tsv")) {
			if (best == null || distance(lat, lng, d(a[2]), d(a[3])) < distance(lat, lng, d(best[2]), d(best[3]))) {
				best = a;
			}
		}
		return best;
	}

	private static String[] area(String areano) throws IOException {
		for (String[] a : table("areas.tsv")) {
			if (a[0].equals(areano)) {
				return a;
			}
		}
		return null;
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	/** The price band of the app's price dialog: 1 below 200 ... 7 above 1000. */
	private static boolean inBand(int price, String band) {
		int[] low = { 0, 200, 300, 400, 600, 800, 1000 };
		int[] high = { 200, 300, 400, 600, 800, 1000, Integer.MAX_VALUE };
		int i = Integer.parseInt(band) - 1;
		if (i < 0 || i > 6) {
			throw new IllegalArgumentException("s_Price out of range");
		}
		return price >= low[i] && price < high[i];
	}

	/** The app's type dialog: 1-4 kind of house, x2-x5 stars, l1-l12 chains. */
	private static boolean ofType(String[] p, String sel) {
		String[][] chains = { { "如家" }, { "七天", "7天" }, { "汉庭" }, { "格林豪泰" }, { "莫泰" }, { "桔子" },
				{ "速8", "速八" }, { "布丁" }, { "锦江" }, { "宜居" }, { "怡莱" }, { "24K" } };
		if (sel.matches("[1-4]")) {
			return p[9].equals(sel);
		}
		if (sel.matches("x[2-5]")) {
			return p[8].equals(sel.substring(1));
		}
		if (sel.matches("l([1-9]|1[0-2])")) {
			for (String name : chains[Integer.parseInt(sel.substring(1)) - 1]) {
				if (p[3].contains(name)) {
					return true;
				}
			}
			return false;
		}
		throw new IllegalArgumentException("c_sel_type unknown");
	}

	/** The places within radius degrees of a point that keep holds for, nearest first. */
	private static List<String[]> around(double lat, double lng, double radius, Predicate<String[]> keep) throws IOException {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : table("places.tsv")) {
			if (distance(lat, lng, d(p[6]), d(p[7])) <= radius && keep.test(p)) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> distance(lat, lng, d(p[6]), d(p[7]))));
		return found;
	}

	/** Hotels, tickets and sights around a point, nearest first, with the area nearest the point. */
	private static String mapData(Map<String, String> q) throws IOException {
		String kinds = q.get("c_lb");
		if (kinds == null || !kinds.matches("[123](@[123])*")) {
			throw new IllegalArgumentException("c_lb");
		}
		final double lat;
		final double lng;
		if (q.containsKey("c_lat")) {
			lat = number(q, "c_lat");
			lng = number(q, "c_lng");
		} else {
			String[] a = area(q.get("c_areano"));
			if (a == null) {
				throw new IllegalArgumentException("no position and no known c_areano");
			}
			lat = d(a[2]);
			lng = d(a[3]);
		}
		double radius = q.containsKey("c_gl") ? number(q, "c_gl") : 0.02;
		List<String[]> found = around(lat, lng, radius, p -> ("@" + kinds + "@").contains("@" + p[0] + "@")
				&& (!q.containsKey("s_Price") || p[0].equals("1") && inBand(Integer.parseInt(p[5]), q.get("s_Price")))
				&& (!q.containsKey("c_sel_type") || p[0].equals("1") && ofType(p, q.get("c_sel_type"))));
		String[] near = nearestArea(lat, lng);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>");
		el(x, "d_areano", near[0]);
		el(x, "d_areaname", near[1]);
		for (String[] p : found.subList(0, Math.min(30, found.size()))) {
			x.append("<lists>");
			el(x, "c_lb", p[0]);
			el(x, "c_id", p[1]);
			el(x, "c_linkid", p[2]);
			el(x, "c_name", p[3]);
			el(x, "c_price", p[5]);
			el(x, "c_lat", p[6]);
			el(x, "c_lng", p[7]);
			el(x, "c_xj", p[8]);
			el(x, "c_lx", p[9]);
			el(x, "c_tel", p[10]);
			el(x, "c_add", p[11]);
			el(x, "c_grade", p[12]);
			el(x, "c_tjly", "");
			el(x, "c_pic", p[13].length() > 0 ? "http://m.travelsite.example" + p[13] : "");
			x.append("</lists>");
		}
		return x.append("</data>").toString();
	}

	/** Today's weather line and seven days from today; unknown areas get single characters. */
	private static String weather(String areano) throws IOException {
		if (areano == null || areano.length() == 0) {
			throw new IllegalArgumentException("c_areano");
		}
		String[] a = area(areano);
		String[] w = null;
		for (String[] row : table("weather.tsv")) {
			if (row[0].equals(areano)) {
				w = row;
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>");
		el(x, "d_weather_l", w == null ? "" : w[1]);
		el(x, "d_weather_r", w == null ? "" : w[2]);
		el(x, "d_weather_i", w == null ? "" : w[3]);
		el(x, "d_areaname", a == null ? "" : a[1]);
		for (int i = 0; w != null && i < 7; i++) {
			String[] day = w[4 + i].split(",");
			LocalDate date = LocalDate.now().plusDays(i);
			x.append("<lists>");
			el(x, "d_weather_a1", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
			el(x, "d_weather_a2", day[0]);
			el(x, "d_weather_a3", day[1]);
			el(x, "d_weather_a4", day[2]);
			x.append("</lists>");
		}
		return x.append("</data>").toString();
	}

	/** A city, a sight or a district by its name: its area and position, or single characters. */
	private static String placeByName(String name) throws IOException {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("c_name");
		}
		String[] hit = null;
		for (String[] a : table("areas.tsv")) {
			if (a[1].equals(name)) {
				hit = new String[] { a[0], a[2], a[3] };
			}
		}
		for (String[] p : table("places.tsv")) {
			if (hit == null && (p[0].equals("3") || p[0].equals("4")) && p[3].equals(name)) {
				hit = new String[] { p[4], p[6], p[7] };
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>");
		el(x, "d_areano", hit == null ? "" : hit[0]);
		el(x, "d_glat", hit == null ? "" : hit[1]);
		el(x, "d_glng", hit == null ? "" : hit[2]);
		return x.append("</data>").toString();
	}

	/** An area's business districts (c_lb 1) or sights (c_lb 2). */
	private static String districts(String lb, String areano) throws IOException {
		if (lb == null || !lb.matches("[12]")) {
			throw new IllegalArgumentException("c_lb");
		}
		String kind = lb.equals("1") ? "4" : "3";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>");
		for (String[] p : table("places.tsv")) {
			if (p[0].equals(kind) && p[4].equals(areano)) {
				x.append("<lists>");
				el(x, "c_name", p[3]);
				el(x, "c_id", kind.equals("4") ? p[1] : p[2]);
				el(x, "c_lat", p[6]);
				el(x, "c_lng", p[7]);
				x.append("</lists>");
			}
		}
		return x.append("</data>").toString();
	}

	/** The notices of one kind of app, in the order of the data. */
	private static String notices(String lb) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] n : table("notices.tsv")) {
			if (n[0].equals(lb)) {
				rows.add(n);
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<data>");
		el(x, "date_count", String.valueOf(rows.size()));
		for (String[] n : rows) {
			x.append("<lists>");
			el(x, "c_id", n[1]);
			el(x, "c_type", n[2]);
			el(x, "c_applb", n[3]);
			el(x, "c_name", n[4]);
			el(x, "c_text", n[5]);
			el(x, "c_pic", n[6]);
			el(x, "c_url", n[7]);
			el(x, "c_shareurl", n[8]);
			x.append("</lists>");
		}
		return x.append("</data>").toString();
	}

	/** The partner's nearby hotel search as JSON, nearest first within 0.02 degrees. */
	private static void partnerApi(HttpExchange ex, Map<String, String> q) throws IOException {
		if (partner.equals("down")) {
			ex.close();
			return;
		}
		if (partner.equals("error")) {
			send(ex, 500, "text/plain", "server error");
			return;
		}
		if (partner.equals("html")) {
			send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>维护中</title></head><body>系统维护中</body></html>");
			return;
		}
		if (!"hotel.search.nearby".equals(q.get("method"))) {
			throw new IllegalArgumentException("method");
		}
		final double lat = number(q, "lat");
		final double lng = number(q, "lng");
		int size = (int) number(q, "pagesize");
		List<String[]> found = around(lat, lng, 0.02, p -> p[0].equals("1"));
		StringBuilder j = new StringBuilder("{\"retHeader\":{\"totalput\":\"" + found.size() + "\"},\"reqdata\":[");
		for (int i = 0; i < Math.min(size, found.size()); i++) {
			String[] p = found.get(i);
			j.append(i > 0 ? "," : "").append("{\"ID\":\"").append(p[1]).append("\",\"HotelName\":\"").append(p[3])
					.append("\",\"Picture\":\"").append(p[13].length() > 0 ? "http://m.travelsite.example" + p[13] : "")
					.append("\",\"Address\":\"").append(p[11]).append("\",\"min_jiage\":\"").append(p[5])
					.append("\",\"xingji\":\"").append(p[8]).append("\",\"lat\":\"").append(p[6])
					.append("\",\"lng\":\"").append(p[7]).append("\"}");
		}
		send(ex, 200, "application/json; charset=utf-8", j.append("]}").toString());
	}

	// ---------------------------------------------------------------- http

	/** Every element the app reads needs text: an empty value goes out as a single character. */
	private static void el(StringBuilder x, String name, String value) {
		String v = value == null || value.length() == 0 ? "0" : value;
		x.append('<').append(name).append('>')
				.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void file(HttpExchange ex, File f, String type) throws IOException {
		if (!f.isFile() || !f.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
