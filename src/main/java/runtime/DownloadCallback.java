/*
 * Builds a libgdx HTTP request from the arguments and sends it through Gdx.net. Each outcome
 * reaches the listener on one path: a 2xx status passes the body text to onSuccess, while any
 * other status, a transport failure or a cancellation goes to onFailure.
 */
package runtime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.util.Map;

/**
 * Fetches a remote text: a GET, or a POST of the given content, through libgdx's Net.
 */
public final class DownloadCallback {

	public interface Listener {
		void onSuccess(String path);

		void onFailure();
	}

	public static void fetch(final Listener listener, String uri, String content, Map<String, String> headers) {
		HttpRequestBuilder builder = new HttpRequestBuilder().newRequest().url(uri)
				.method(content == null ? Net.HttpMethods.GET : Net.HttpMethods.POST);
		if (content != null) {
			builder.content(content);
		}
		// Null headers add nothing. Each map entry becomes one header.
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				builder.header(e.getKey(), e.getValue());
			}
		}
		Gdx.net.sendHttpRequest(builder.build(), new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse response) {
				int status = response.getStatus().getStatusCode();
				// Only 200 to 299 count as success. For example, a 304 and a 404 both end in
				// onFailure.
				if (status >= 200 && status < 300) {
					listener.onSuccess(response.getResultAsString());
				} else {
					listener.onFailure();
				}
			}

			@Override
			public void failed(Throwable t) {
				listener.onFailure();
			}

			@Override
			public void cancelled() {
				listener.onFailure();
			}
		});
	}
}
