// Stand-in for the HLM backend server: a small HTTP server (com.sun.net.httpserver) on 127.0.0.1 with in-memory tables, the SMS gateway path and uploaded files served back by path.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台替身的核心：服务器、路由表、内存数据表、短信网关、上传文件。
 *
 * 测试用法：Backend.start() 启动（同一类加载器内只启动一次）并把系统属性 hlm.server 指向它；
 * Backend.reset() 恢复种子数据；Backend.table("member") 等返回活的行列表（每行 LinkedHashMap）；
 * Backend.sms() 是短信网关收到的短信（每条有 mobile、content）；Backend.uploads() 是 路径 → 文件内容。
 * 请求在服务器线程上逐个处理，并持有 Backend.class 的锁；测试在别的线程改表时可同样加锁。
 */
public final class Backend {
	/** 种子数据文件（相对工作目录，即项目根目录） */
	public static final String SEED = "stubs/backend/seed.json";

	/** 一个接口：取参数，返回回复 */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	/** 一次请求：GET 查询串、POST 表单或 multipart 的参数，以及上传的文件 */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** 参数值，没有时为 "" */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** multipart 里的一个文件 */
	public static final class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** 一个回复 */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		private Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		/** {"state":0,"info":info}；info 可为字符串、Map 或 List */
		public static Reply ok(Object info) {
			return json(200, 0, info);
		}

		/** {"state":1,"info":message} */
		public static Reply fail(String message) {
			return json(200, 1, message);
		}

		public static Reply json(int status, int state, Object info) {
			try {
				JSONObject reply = new JSONObject();
				reply.put("state", state);
				reply.put("info", JSONObject.wrap(info));
				return raw(status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		public static Reply raw(int status, String type, byte[] body) {
			return new Reply(status, type, body);
		}
	}

	private static final Map<String, Handler> ROUTES = new LinkedHashMap<String, Handler>();
	private static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<String, List<Map<String, Object>>>();
	private static final Map<String, byte[]> UPLOADS = new LinkedHashMap<String, byte[]>();
	/** 占位图：8×8 的纯色 PNG */
	private static final byte[] BLANK = blank();
	private static HttpServer server;
	private static String base;

	static {
		route("/sms.aspx", Backend::sms);
		Members.routes();
		Stores.routes();
		Account.routes();
		Profile.routes();
		Space.routes();
		StoreSide.routes();
		News.routes();
		Library.routes();
	}

	private Backend() {
	}

	/** 登记一个接口 */
	public static void route(String path, Handler handler) {
		ROUTES.put(path, handler);
	}

	/**
	 * 启动服务器（已启动则直接返回地址）。端口取系统属性 hlm.server，未设时取空闲端口；
	 * 然后把 hlm.server 设为 http://127.0.0.1:端口，并返回它。
	 */
	public static synchronized String start() {
		if (server != null) {
			return base;
		}
		reset();
		String setting = System.getProperty("hlm.server");
		int port = 0;
		if (setting != null && setting.length() > 0) {
			port = Math.max(URI.create(setting).getPort(), 0);
		}
		HttpServer created;
		try {
			try {
				created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
				// 端口被占用（例如另一个类加载器里的替身）：改用空闲端口
				System.err.println("backend: port " + port + " is taken, using a free port");
				created = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot bind 127.0.0.1", e);
		}
		created.createContext("/", Backend::exchange);
		// 在守护线程里启动，服务器线程随之为守护线程，不拖住 JVM 退出
		Thread starter = new Thread(created::start, "backend-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = created;
		base = "http://127.0.0.1:" + created.getAddress().getPort();
		System.setProperty("hlm.server", base);
		return base;
	}

	/** 恢复种子数据：清空所有表、短信和上传，再读入 seed.json */
	public static synchronized void reset() {
		TABLES.clear();
		UPLOADS.clear();
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				List<Map<String, Object>> table = table(name);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Map<String, Object> copy = new LinkedHashMap<String, Object>();
					Iterator<String> fields = row.keys();
					while (fields.hasNext()) {
						String field = fields.next();
						copy.put(field, row.get(field));
						// 种子里的图片（head_pic、posters_pics、pics、pic）没有文件，以占位图代替
						if (field.endsWith("pic") || field.endsWith("pics")) {
							for (String path : row.getString(field).split(",")) {
								UPLOADS.put(path.startsWith("/") ? path : "/" + path, BLANK);
							}
						}
					}
					table.add(copy);
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("backend: cannot read " + Paths.get(SEED).toAbsolutePath(), e);
		}
	}

	private static byte[] blank() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
			int[] grey = new int[64];
			java.util.Arrays.fill(grey, 0xb0bec5);
			image.setRGB(0, 0, 8, 8, grey, 0, 8);
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 一张表（活的列表，没有时新建空表） */
	public static synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> table = TABLES.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, Object>>();
			TABLES.put(name, table);
		}
		return table;
	}

	/** 短信网关收到的短信：每条 {id, mobile, content, add_time} */
	public static List<Map<String, Object>> sms() {
		return table("sms");
	}

	/** 上传的文件：路径（以 / 开头）→ 内容 */
	public static synchronized Map<String, byte[]> uploads() {
		return UPLOADS;
	}

	/** 加一行；没有 id 时给下一个 id（表中最大 id + 1） */
	public static synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
		List<Map<String, Object>> table = table(name);
		if (!row.containsKey("id")) {
			int max = 0;
			for (Map<String, Object> r : table) {
				max = Math.max(max, Integer.parseInt(String.valueOf(r.get("id"))));
			}
			Map<String, Object> withId = new LinkedHashMap<String, Object>();
			withId.put("id", max + 1);
			withId.putAll(row);
			row = withId;
		}
		table.add(row);
		return row;
	}

	/** 满足 字段=值 的各行（成对给出：field1, value1, field2, value2 …；值按字符串比较） */
	public static synchronized List<Map<String, Object>> where(String name, Object... fieldsAndValues) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(name)) {
			boolean match = true;
			for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
				if (!same(row.get(fieldsAndValues[i]), fieldsAndValues[i + 1])) {
					match = false;
					break;
				}
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** 满足条件的第一行，没有时为 null */
	public static synchronized Map<String, Object> first(String name, Object... fieldsAndValues) {
		List<Map<String, Object>> found = where(name, fieldsAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** 取一行的几个字段组成回复（缺的字段为 ""） */
	public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			Object value = row.get(field);
			info.put(field, value == null ? "" : value);
		}
		return info;
	}

	/** 按用户类型核对账号："1" 会员（member 表），"2" 门店（store 表）；不符为 null */
	public static synchronized Map<String, Object> account(String usertype, String username, String password) {
		String name = "1".equals(usertype) ? "member" : "2".equals(usertype) ? "store" : null;
		if (name == null || username.length() == 0) {
			return null;
		}
		return first(name, "username", username, "password", password);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 短信网关（sms.aspx）：记下每个号码收到的短信，回复网关的 XML
	private static Reply sms(Request request) {
		String mobiles = request.get("mobile");
		String content = request.get("content");
		String status = "Success";
		String message = "ok";
		int count = 0;
		int taskId = 0;
		if (mobiles.trim().length() == 0) {
			status = "Faild";
			message = "手机号码为空";
		} else if (content.length() == 0) {
			status = "Faild";
			message = "短信内容为空";
		} else {
			for (String mobile : mobiles.split(",")) {
				if (mobile.trim().length() == 0) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("mobile", mobile.trim());
				row.put("content", content);
				row.put("add_time", now());
				taskId = Integer.parseInt(String.valueOf(insert("sms", row).get("id")));
				count++;
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms>\n"
				+ " <returnstatus>" + status + "</returnstatus>\n"
				+ " <message>" + message + "</message>\n"
				+ " <remainpoint>0</remainpoint>\n"
				+ " <taskID>" + taskId + "</taskID>\n"
				+ " <successCounts>" + count + "</successCounts></returnsms>";
		return Reply.raw(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	// 处理一次 HTTP 请求：接口，或按路径取上传的文件
	private static void exchange(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = parse(exchange);
			synchronized (Backend.class) {
				Handler handler = ROUTES.get(request.path);
				if (handler != null) {
					reply = handler.handle(request);
				} else if (UPLOADS.containsKey(request.path)) {
					// 以字节流回复（JVM 的 URLConnection.getContent 对 image/* 不返回流，Android 上则都返回流）
					reply = Reply.raw(200, "application/octet-stream", UPLOADS.get(request.path));
				} else {
					reply = Reply.json(404, 1, "找不到 " + request.path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, 1, "服务器错误：" + e);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Request request = new Request(exchange.getRequestMethod(), uri.getPath());
		// 客户端的 GET 只把非 ASCII 字符转成 %XX，"+" 原样保留
		decodeInto(request.params, uri.getRawQuery(), false);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(request, body, type);
		} else if (body.length > 0) {
			decodeInto(request.params, new String(body, StandardCharsets.ISO_8859_1), true);
		}
		return request;
	}

	// a=1&b=2 → 参数（UTF-8 的 %XX；表单里 "+" 为空格）
	private static void decodeInto(Map<String, String> params, String raw, boolean form) {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name, form), decode(value, form));
		}
	}

	private static String decode(String s, boolean form) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c == '+' && form) {
				bytes.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bytes.write(b, 0, b.length);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	// multipart/form-data：文本参数进 params，带 filename 的进 files
	private static void parseMultipart(Request request, byte[] body, String type) {
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = type.substring(at + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
				break;
			}
			headersStart += 2;
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, blank, headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int dataStart = headersEnd + blank.length;
			int dataEnd = next - 2;
			byte[] data = new byte[Math.max(dataEnd - dataStart, 0)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (name != null) {
				if (filename != null) {
					request.files.put(name, new Upload(filename, data));
				} else {
					request.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = "; " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			return null;
		}
		int end = headers.indexOf('"', at + key.length());
		return end < 0 ? null : headers.substring(at + key.length(), end);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
