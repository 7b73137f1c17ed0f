/*
 * Checks EventSource's HTTP calls against an in-process HttpServer on a free loopback port.
 * EventSource.server is pointed at that server before each test and reset from the
 * eventsource.server system property afterwards. The /api handler echoes back what was sent, so a
 * test can compare the exact request, and /img.png serves four fixed bytes for the download
 * checks. Callbacks are read right after request returns, so these tests rely on the callback
 * having run by then.
 */
package app.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// echoes the method and the query, or the form sent in the body
		server.createContext("/api", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] form = exchange.getRequestBody().readAllBytes();
			// A form body takes precedence over the query, so a POST echoes its form and a GET its
			// query; for example, a GET with device_id=a+b answers "GET device_id=a+b".
			byte[] body = (exchange.getRequestMethod() + " " + (form.length > 0 ? new String(form, "UTF-8") : query)).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.createContext("/img.png", exchange -> {
			byte[] body = { 1, 2, 3, 4 };
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// the program's URLs name other hosts: the setting sends them here
		EventSource.server = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Restores the setting so that later tests are not left pointing at a stopped server.
		EventSource.server = System.getProperty("eventsource.server");
		server.stop(0);
	}

	@Test
	public void requestSendsTheFormAndHandsOnTheAnswer() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("device_id", "a b");
		String[] got = new String[2];
		EventSource.request("https://www.promo.example/api/ad.php", params, (stat, str) -> {
			got[0] = String.valueOf(stat);
			got[1] = str;
		}, false);
		// A success reports status 1, and the space in "a b" arrives URL-encoded as "+".
		assertArrayEquals(new String[] { "1", "GET device_id=a+b" }, got);

		EventSource.request("https://www.promo.example/api", params, (stat, str) -> got[1] = str, true);
		assertEquals("POST device_id=a+b", got[1]);
	}

	@Test
	public void aFailedRequestAnswersZeroWithoutBody() {
		String[] got = new String[2];
		// No context matches /missing, so the server answers 404; the callback gets status 0 and a
		// null body, and the null params send no query.
		EventSource.request("https://www.promo.example/missing", null, (stat, str) -> {
			got[0] = String.valueOf(stat);
			got[1] = str;
		}, false);
		assertEquals("0", got[0]);
		assertNull(got[1]);
	}

	@Test
	public void downloadWritesTheFileOnlyWhenWhole() throws IOException {
		File dir = tmp.newFolder();
		File target = new File(dir, EventSource.fileNameFor("https://cdn.example/img.png"));
		EventSource.download(target, "https://cdn.example/img.png");
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(target.toPath()));
		// The name depends only on the URL, so asking fileNameFor again gives the same name as the
		// file just written.
		assertEquals(target.getName(), EventSource.fileNameFor("https://cdn.example/img.png"));

		File missing = new File(dir, EventSource.fileNameFor("https://cdn.example/none.png"));
		try {
			EventSource.download(missing, "https://cdn.example/none.png");
			fail();
		} catch (IOException expected) {
		}
		// The failed download leaves no file behind, not even a partial one, and the folder still
		// holds only the first download.
		assertFalse(missing.exists());
		assertTrue(dir.list().length == 1);
	}
}
