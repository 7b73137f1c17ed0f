/*
 * Runs the game's network calls against a loopback HTTP server. Setup registers three handlers,
 * starts the server and points EventSource.server at it; teardown restores that property and
 * deletes the fetched file. Each test creates a Host and starts a call on GameContext. It then
 * polls every 10 ms for up to 200 rounds, about two seconds, for the asynchronous result: a file
 * on disk or a captured request body.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.event.EventSource;
import app.graphics.StringTables;
import app.text.GameContext;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NetAddinTest {

	private HttpServer server;
	/**
	 * Holds the last non-empty request body any handler received. It is an array so the handler
	 * lambda can write it; the server's thread writes it while the test thread polls it.
	 */
	private final String[] got = new String[1];

	private void serve(String path, String body) {
		server.createContext(path, exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// A request without a body leaves the earlier capture in place, so a later bodiless
			// fetch cannot wipe a posted form.
			if (form.length() > 0) {
				got[0] = form;
			}
			byte[] data = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when EventSource.server is
		// built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/list", "http://files.example/res/#{\"Array\":[{\"file\":\"ui/extra.txt\",\"md5\":\"0\"}]}");
		serve("/res/ui/extra.txt", "fresh");
		serve("/ranking", "ok");
		server.start();
		EventSource.server = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Deleting the fetched file keeps it from satisfying the wait loop of a later test at
		// once.
		StringTables.getBinFile("ui/extra.txt").delete();
		EventSource.server = System.getProperty("eventsource.server");
		server.stop(0);
	}

	@Test
	public void aResourceUpdateFetchesTheChangedFilesWhichTheAssetReaderThenTakes() throws Exception {
		new Host();
		GameContext.getInstance().updateResource("http://updates.example/list", "p", "c");
		for (int i = 0; i < 200 && !StringTables.getBinFile("ui/extra.txt").exists(); i++) {
			Thread.sleep(10);
		}
		assertEquals("fresh", new String(StringTables.readAssetBytes("ui/extra.txt"), "UTF-8"));
	}

	@Test
	public void aRankingScoreGoesToTheServerWithThePlayer() throws Exception {
		new Host();
		GameContext game = GameContext.getInstance();
		game.uploadRankingData("r1", "120", "c");
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(10);
		}
		HashMap<String, String> form = new HashMap<>();
		for (String pair : got[0].split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("r1", form.get("rank"));
		assertEquals("120", form.get("score"));
		assertTrue(game.equalUUID(form.get("uuid")));
	}
}
