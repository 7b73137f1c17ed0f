/*
 * Blocking HTTP helpers. request encodes a parameter map as a form, sends it by GET or POST and
 * reports the outcome to a listener. download streams a URL into a file, and fileNameFor maps a
 * URL to its cache name. Both network paths open connections through one helper, which applies the
 * server override and 15-second timeouts.
 */
package app.event;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import util.Md5Util;

/**
 * Plain HTTP for the promotions: a form request whose answer goes to a listener, and file
 * downloads into the cache. Both block, so callers run them off the main thread.
 */
public final class EventSource {

	/**
	 * When set (scheme://host:port), every request goes to this server instead of the URL's own,
	 * path and query kept: the setting that points the program at a local server. Its default is
	 * the system property eventsource.server.
	 */
	public static String server = System.getProperty("eventsource.server");

	public interface EventListener {
		/**
		 * stat is 1 with the body of a successful (2xx) answer, 0 with null otherwise.
		 */
		void onEvent(int stat, String str);
	}

	private static HttpURLConnection open(String url) throws IOException {
		URL target = new URL(url);
		if (server != null) {
			// Only the path and query of the original URL survive, e.g. a request for /api/x?y=1
			// on any host goes to /api/x?y=1 on the override server.
			target = new URL(new URL(server), target.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		// Connect and read are each bounded at 15 seconds; running past either surfaces as an
		// exception.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes before every pair except the first, so the form has no
				// leading or trailing ampersand.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// String.valueOf turns a null value into the text null rather than failing.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the params as a form, in the body when post is true, else in the query string, and
	 * hands the answer to the listener (which may be null).
	 */
	public static void request(String url, Map<String, String> params, EventListener listener, boolean post) {
		int stat = 0;
		String body = null;
		HttpURLConnection conn = null;
		try {
			String form = encode(params);
			// For GET the form is joined with ? or &, depending on whether the URL already has a
			// query; an empty form leaves the URL untouched.
			if (!post && form.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? '?' : '&') + form;
			}
			conn = open(url);
			// Output is enabled and the body written before getResponseCode, which is the call
			// that completes the exchange.
			if (post) {
				byte[] data = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Only a 2xx answer reads a body; any other code, or an exception, leaves stat 0 and
			// body null.
			if (code >= 200 && code < 300) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				copy(in, buf);
				in.close();
				body = buf.toString("UTF-8");
				stat = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The listener runs on the calling thread after the connection is closed, once per
		// request, whether it succeeded or not.
		if (listener != null) {
			listener.onEvent(stat, body);
		}
	}

	/**
	 * Fetches url into target through a temporary file beside it, renamed only once complete, so
	 * a file that exists is whole.
	 */
	public static void download(File target, String url) throws IOException {
		HttpURLConnection conn = open(url);
		// The temporary name is the target path plus .part, so two downloads to one target share
		// it.
		File part = new File(target.getPath() + ".part");
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// A failed rename is reported as an IOException.
			if (!part.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			// The delete in finally removes a partial file after any failure; after a successful
			// rename the .part file no longer exists, so it does nothing.
			part.delete();
			conn.disconnect();
		}
	}

	/**
	 * The cache file name of a URL: the hex MD5 of the URL, so one URL always maps to one file (one caller at a time: the digest is shared).
	 */
	public static synchronized String fileNameFor(String url) {
		return Md5Util.md5Hex(url);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read reports no more data; neither stream is closed here,
		// the callers close them.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
