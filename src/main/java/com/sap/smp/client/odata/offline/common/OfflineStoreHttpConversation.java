package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The HTTP conversation of an offline store with its backend. The offline engine is handed the
 * stream parameter "http_conversation=<id>;" (from getAuthStreamParams) and sends its requests
 * through send, that is through the app's HttpConversationManager with the authentication flows
 * configured on it. Without a conversation manager (demo mode) the engine gets no conversation and
 * works on the local store files only.
 */
public class OfflineStoreHttpConversation {

	private static final String STREAM_PARAMETER = "http_conversation";

	private static final long TIMEOUT_SECONDS = 120;

	private static final Map<String, OfflineStoreHttpConversation> conversations = new ConcurrentHashMap<String, OfflineStoreHttpConversation>();

	private static final AtomicLong ids = new AtomicLong();

	private final HttpConversationManager conversationManager;

	private final String id = String.valueOf(ids.incrementAndGet());

	/**
	 * A response: status, headers (names in any case) and body.
	 */
	public static final class HttpResult {

		public final int status;

		private final Map<String, List<String>> headers;

		private final byte[] body;

		HttpResult(int status, Map<String, List<String>> headers, byte[] body) {
			this.status = status;
			this.headers = headers;
			this.body = body;
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public OfflineStoreHttpConversation(HttpConversationManager conversationManager) {
		this.conversationManager = conversationManager;
	}

	/**
	 * The stream parameter fragment that names this conversation to the engine, ending in ";", or ""
	 * without a conversation manager. The conversation manager authenticates each request itself,
	 * so authURL is not contacted beforehand.
	 */
	public String getAuthStreamParams(String authURL) {
		if (conversationManager == null) {
			return "";
		}
		conversations.put(id, this);
		return STREAM_PARAMETER + "=" + id + ";";
	}

	public void fini() {
		conversations.remove(id);
	}

	/**
	 * The conversation named in the stream parameters, or null.
	 */
	public static OfflineStoreHttpConversation fromStreamParms(String streamParms) {
		if (streamParms == null) {
			return null;
		}
		for (String parameter : streamParms.split(";")) {
			int eq = parameter.indexOf('=');
			if (eq > 0 && parameter.substring(0, eq).trim().equals(STREAM_PARAMETER)) {
				return conversations.get(parameter.substring(eq + 1).trim());
			}
		}
		return null;
	}

	/**
	 * Sends one request and waits for the whole response.
	 *
	 * @param method GET, HEAD, POST, PUT, DELETE, PATCH or MERGE
	 * @throws IOException when the backend cannot be reached or the conversation was cancelled
	 */
	public HttpResult send(String method, String url, final Map<String, String> headers, final byte[] body) throws IOException {
		final CountDownLatch done = new CountDownLatch(1);
		final IOException[] error = new IOException[1];
		final HttpResult[] result = new HttpResult[1];

		class Listener implements IConversationFlowListener, IRequestListener, IResponseListener {

			@Override
			public Object onRequestHeaderSending(ISendEvent event) {
				event.getRequestHeaders().putAll(headers);
				return null;
			}

			@Override
			public Object onRequestBodySending(ITransmitEvent event) throws IOException {
				if (body != null) {
					event.getStream().write(body);
				}
				return null;
			}

			@Override
			public void onResponseReceived(IReceiveEvent event) throws IOException {
				Map<String, List<String>> responseHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
				for (Map.Entry<String, List<String>> e : event.getResponseHeaders().entrySet()) {
					if (e.getKey() != null) {
						responseHeaders.put(e.getKey(), e.getValue());
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = event.getStream();
				if (in != null) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				}
				result[0] = new HttpResult(event.getResponseStatusCode(), responseHeaders, out.toByteArray());
			}

			@Override
			public void onCancellationByRequestFilter(ICancellationEvent event) {
				error[0] = new IOException("Request cancelled by a request filter");
			}

			@Override
			public void onCancellationByRequestListener(ICancellationEvent event) {
				error[0] = new IOException("Request cancelled by a request listener");
			}

			@Override
			public void onCancellationByResponseFilter(ICancellationEvent event) {
				error[0] = new IOException("Request cancelled by a response filter");
			}

			@Override
			public void onExternalCancellation(ICancellationEvent event) {
				error[0] = new IOException("Request cancelled");
			}

			@Override
			public void onMaximumRestartsReached(ICancellationEvent event) {
				error[0] = new IOException("Maximum restarts reached");
			}

			@Override
			public void onCommunicationError(IOException exception) {
				error[0] = exception;
			}

			@Override
			public void onCompletion() {
				done.countDown();
			}
		}

		IHttpConversation conversation = conversationManager.create(new URL(url));
		conversation.setMethod(HttpMethod.valueOf(method));
		Listener listener = new Listener();
		conversation.setFlowListener(listener);
		conversation.setRequestListener(listener);
		conversation.setResponseListener(listener);
		conversation.start();
		try {
			if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw new IOException("No response from " + url + " within " + TIMEOUT_SECONDS + " s");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while waiting for " + url);
		}
		if (result[0] == null) {
			throw error[0] != null ? error[0] : new IOException("No response from " + url);
		}
		return result[0];
	}
}
