/*
 * Runs Connect and ConnectBase against a local HttpServer on a loopback port and checks which
 * listener callbacks fire, in what order and on which thread. The /echo handler stores the raw
 * request body in received and replies with JSON whose info is the decoded query string, so a test
 * can inspect both what was sent and what came back. /missing always answers 404 with a plain
 * body. Each test starts one request, waits through App.until until finish is recorded, then
 * compares the recorded calls.
 */
package Fast.Http;

import static org.junit.Assert.*;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	HttpServer server;
	String base;
	String received;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, so base must be read from the bound address
		// once the server is created.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			// Every /echo request overwrites received, so a test reads it only after its own
			// finish has been recorded.
			received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Example: a GET of /echo?name=资讯模块 replies {"state":0,"info":"name=资讯模块"}, and a POST
			// with no query gets an empty info.
			byte[] out = ("{\"state\":0,\"info\":\"" + (q == null ? "" : URLDecoder.decode(q, "UTF-8")) + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The length is the byte count of the UTF-8 array, not the character count, which
			// differs for Chinese text.
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		server.createContext("/missing", ex -> {
			byte[] out = "not here".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Delay 0 closes the server at once instead of waiting for exchanges still in progress.
		server.stop(0);
	}

	/** Records the callbacks in order, and whether they ran on the main thread. */
	class Calls implements Connect.HttpListener {
		List<String> seen = new ArrayList<String>();
		public void success(String result) { seen.add("success:" + result + main()); }
		public void fail(int statusCode, String result) { seen.add("fail:" + statusCode + ":" + result + main()); }
		public void progress(int bytesWritten, int totalSize) { seen.add("progress"); }
		public void finish() { seen.add("finish" + main()); }
		/**
		 * Returns an empty string on the main looper, so the exact strings the tests expect only
		 * match when the callbacks arrive there; any other thread appends (off main).
		 */
		String main() { return Looper.myLooper() == Looper.getMainLooper() ? "" : "(off main)"; }
	}

	@Test
	public void getDeliversSuccessThenFinishOnTheMainLooper() {
		Calls calls = new Calls();
		new Connect(RuntimeEnvironment.getApplication()).get(base + "/echo?name=资讯模块", calls);
		App.until(() -> calls.seen.contains("finish"));
		// An exact match, so success must come before finish and any progress call on a plain GET
		// would fail the test.
		assertEquals("[success:{\"state\":0,\"info\":\"name=资讯模块\"}, finish]", calls.seen.toString());
	}

	@Test
	public void getDeliversFailWithTheStatusThenFinish() {
		Calls calls = new Calls();
		new Connect(RuntimeEnvironment.getApplication()).get(base + "/missing", calls);
		App.until(() -> calls.seen.contains("finish"));
		assertEquals("[fail:404:not here, finish]", calls.seen.toString());
	}

	@Test
	public void unreachableServerFailsWithMinusOne() {
		Calls calls = new Calls();
		// Nothing is expected to listen on port 1, so the request fails before any HTTP status
		// exists and the status must be -1; only the prefix is checked, leaving the message free.
		new Connect(RuntimeEnvironment.getApplication()).get("http://127.0.0.1:1/echo", calls);
		App.until(() -> calls.seen.contains("finish"));
		assertTrue(calls.seen.get(0), calls.seen.get(0).startsWith("fail:-1:"));
	}

	@Test
	public void multipartPostSendsTextAndFile() throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) { out.write("JPEGDATA".getBytes()); }
		HttpParams params = new HttpParams();
		params.put("title", "宝宝第一次走路");
		// A File among the params is what makes this post multipart; the assertions look for the
		// part name, the filename and the raw file bytes in received.
		params.put("pic", file);
		Calls calls = new Calls();
		new Connect(RuntimeEnvironment.getApplication()).post(base + "/echo", params, calls);
		App.until(() -> calls.seen.contains("finish"));
		// info is empty because the post URL carries no query.
		assertEquals("success:{\"state\":0,\"info\":\"\"}", calls.seen.get(0));
		assertTrue(received, received.contains("name=\"title\""));
		assertTrue(received, received.contains("宝宝第一次走路"));
		assertTrue(received, received.contains("filename=\"" + file.getName() + "\""));
		assertTrue(received, received.contains("JPEGDATA"));
	}

	@Test
	public void formPostSendsUrlEncodedFields() {
		HttpParams params = new HttpParams();
		params.put("username", "13800000000");
		params.put("nickname", "小米");
		Calls calls = new Calls();
		new Connect(RuntimeEnvironment.getApplication()).post(base + "/echo", params, calls);
		App.until(() -> calls.seen.contains("finish"));
		// With only text params, the body is expected url-encoded in the order put, with the
		// Chinese value percent-encoded as its UTF-8 bytes.
		assertEquals("username=13800000000&nickname=%E5%B0%8F%E7%B1%B3", received);
	}

	@Test
	public void cachedPostsWithOtherParamsAreStillSent() {
		for (String user : new String[] { "13800000001", "13800000002" }) {
			HttpParams params = new HttpParams();
			params.put("username", user);
			Calls calls = new Calls();
			Connect connect = new Connect(RuntimeEnvironment.getApplication());
			// With the cache on, a post with different params must still reach the server; each
			// pass checks that received holds that pass's user.
			connect.setHttpCache(true);
			connect.post(base + "/echo", params, calls);
			App.until(() -> calls.seen.contains("finish"));
			assertEquals("username=" + user, received);
		}
	}

	@Test
	public void connectBaseUploadCountsItsProgressAndFinishesOnce() throws Exception {
		File file = File.createTempFile("voice", ".amr");
		// 2500 bytes make two full 1024-byte steps and a last partial one: 1024, 2048, then 2500.
		try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[2500]); }
		HttpParams params = new HttpParams();
		params.put("voice", file);
		List<String> seen = new ArrayList<String>();
		new ConnectBase(RuntimeEnvironment.getApplication()).post(base + "/echo", params, new ConnectBase.HttpListener() {
			public void success(String result) { seen.add("success"); }
			public void fail(int statusCode, String result) { seen.add("fail"); }
			public void progress(int bytesWritten, int totalSize) { seen.add(bytesWritten + "/" + totalSize); }
			public void finish() { seen.add("finish"); }
		});
		// Waits for success, not finish, yet expects finish to be recorded right after it, exactly
		// once.
		App.until(() -> seen.contains("success"));
		assertEquals("[1024/2500, 2048/2500, 2500/2500, success, finish]", seen.toString());
	}
}
