/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): one conversation of HttpConversationManager. It runs on a background thread: request
 * filters, request listener (headers, then body), the HTTP exchange over HttpURLConnection, response
 * filters (go on / restart / cancel), response listener, and the flow listener throughout.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HttpConversation implements IHttpConversation {

    /** Restarts asked for by response filters beyond this number give up the conversation. */
    static final int MAX_RESTARTS = 5;

    /** Redirects followed for one request at most. */
    private static final int MAX_REDIRECTS = 10;

    private static final int TIMEOUT_MILLIS = 60000;
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private final HttpConversationManager manager;
    private final URL url;
    private HttpMethod method;
    private IConversationFlowListener flowListener;
    private IRequestListener requestListener;
    private IResponseListener responseListener;

    private final ConversationContext conversationContext = new ConversationContext();
    private final ICancellationEvent cancellationEvent = () -> conversationContext;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private boolean started;

    HttpConversation(HttpConversationManager manager, URL url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public void setFlowListener(IConversationFlowListener listener) {
        this.flowListener = listener;
    }

    @Override
    public void setRequestListener(IRequestListener listener) {
        this.requestListener = listener;
    }

    @Override
    public void setResponseListener(IResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void start() {
        synchronized (this) {
            if (started) {
                throw new IllegalStateException("The conversation has already been started");
            }
            started = true;
        }
        final IConversationFlowListener flow = flowListener != null ? flowListener : IConversationFlowListener.prepareFor().build();
        manager.getExecutor().execute(() -> run(flow));
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void run(IConversationFlowListener flow) {
        try {
            converse(flow);
        } catch (IOException e) {
            if (cancelled) {
                flow.onExternalCancellation(cancellationEvent);
            } else {
                flow.onCommunicationError(e);
            }
        } catch (RuntimeException e) {
            flow.onCommunicationError(new IOException(e.getMessage(), e));
        } finally {
            flow.onCompletion();
        }
    }

    private void converse(IConversationFlowListener flow) throws IOException {
        byte[] body = null;
        for (int restarts = 0; ; restarts++) {
            if (cancelled) {
                flow.onExternalCancellation(cancellationEvent);
                return;
            }
            final SendEvent sendEvent = new SendEvent();
            if (new RequestChain(manager.getRequestFilters(), sendEvent).filter() != null) {
                flow.onCancellationByRequestFilter(cancellationEvent);
                return;
            }
            if (requestListener != null && requestListener.onRequestHeaderSending(sendEvent) != null) {
                flow.onCancellationByRequestListener(cancellationEvent);
                return;
            }
            // The body is asked for once; a restart sends the same bytes again.
            if (body == null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                if (requestListener != null && hasBody() && requestListener.onRequestBodySending(new TransmitEvent(buffer)) != null) {
                    flow.onCancellationByRequestListener(cancellationEvent);
                    return;
                }
                body = buffer.toByteArray();
            }

            final HttpURLConnection conn = exchange(sendEvent, body);
            final ReceiveEvent receiveEvent;
            try {
                receiveEvent = new ReceiveEvent(sendEvent, conn, conn.getResponseCode());
            } catch (IOException | RuntimeException e) {
                conn.disconnect();
                throw e;
            }
            try {
                Object verdict = new ResponseChain(manager.getResponseFilters(), receiveEvent).filter();
                if (verdict == IResponseFilter.RESTART_SIGNAL) {
                    if (restarts >= MAX_RESTARTS) {
                        flow.onMaximumRestartsReached(cancellationEvent);
                        return;
                    }
                    continue;
                }
                if (verdict != null) {
                    flow.onCancellationByResponseFilter(cancellationEvent);
                    return;
                }
                receiveEvent.filtering = false;
                if (cancelled) {
                    flow.onExternalCancellation(cancellationEvent);
                    return;
                }
                if (responseListener != null) {
                    responseListener.onResponseReceived(receiveEvent);
                }
                return;
            } finally {
                receiveEvent.close();
                conn.disconnect();
                connection = null;
            }
        }
    }

    private boolean hasBody() {
        return method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH
                || method == HttpMethod.MERGE || method == HttpMethod.DELETE;
    }

    /**
     * Sends the request and follows the redirects of the answers (as a browser does: 303, and 301/302
     * of anything but HEAD, go on with GET), keeping the cookies each answer sets.
     * @return the connection of the last answer, its status read
     */
    private HttpURLConnection exchange(SendEvent sendEvent, byte[] body) throws IOException {
        URL target = url;
        HttpMethod verb = method == null ? HttpMethod.GET : method;
        for (int hops = 0; ; hops++) {
            HttpURLConnection conn = send(target, verb, sendEvent.headers, body);
            try {
                int status = conn.getResponseCode();
                manager.storeCookies(target, receiveHeaders(conn));
                String location = conn.getHeaderField("Location");
                if (location == null || hops >= MAX_REDIRECTS
                        || (status != 301 && status != 302 && status != 303 && status != 307 && status != 308)) {
                    return conn;
                }
                URL next = new URL(target, location);
                if (status == 303 || (status != 307 && status != 308 && verb != HttpMethod.HEAD)) {
                    verb = HttpMethod.GET;
                    body = new byte[0];
                }
                if (!next.getHost().equalsIgnoreCase(target.getHost()) || next.getPort() != target.getPort()) {
                    // Credentials are not handed to another host.
                    sendEvent.headers.remove("Authorization");
                }
                target = next;
                conn.disconnect();
            } catch (IOException | RuntimeException e) {
                conn.disconnect();
                throw e;
            }
        }
    }

    private HttpURLConnection send(URL target, HttpMethod verb, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) HttpConversationManager.encoded(target).openConnection();
        connection = conn;
        if (cancelled) {
            throw new IOException("The conversation was cancelled");
        }
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setUseCaches(false);
        if (verb == HttpMethod.PATCH || verb == HttpMethod.MERGE) {
            // HttpURLConnection knows neither verb: they are tunnelled through POST.
            conn.setRequestMethod(HttpMethod.POST.name());
            conn.setRequestProperty("X-HTTP-Method", verb.name());
        } else {
            conn.setRequestMethod(verb.name());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (!headers.containsKey("Cookie")) {
            String cookie = manager.cookieHeader(target);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
        }
        if (body.length > 0) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        return conn;
    }

    /** The response headers by case-insensitive name, without the status line. */
    private static Map<String, List<String>> receiveHeaders(HttpURLConnection conn) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return Collections.unmodifiableMap(headers);
    }

    private static final class ConversationContext implements IConversationContext {
        private final ConcurrentMap<String, ConcurrentMap<String, Object>> stateMaps = new ConcurrentHashMap<>();

        @Override
        public ConcurrentMap<String, Object> getStateMap(String key, boolean create) {
            return create ? stateMaps.computeIfAbsent(key, k -> new ConcurrentHashMap<>()) : stateMaps.get(key);
        }
    }

    private final class SendEvent implements ISendEvent {
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        @Override
        public Map<String, String> getRequestHeaders() {
            return headers;
        }

        @Override
        public IConversationContext getConversationContext() {
            return conversationContext;
        }
    }

    private final class TransmitEvent implements ITransmitEvent {
        private final OutputStream stream;

        TransmitEvent(OutputStream stream) {
            this.stream = stream;
        }

        @Override
        public OutputStream getStream() {
            return stream;
        }

        @Override
        public IConversationContext getConversationContext() {
            return conversationContext;
        }
    }

    private final class ReceiveEvent implements IReceiveEvent {
        private final SendEvent sendEvent;
        private final HttpURLConnection conn;
        private final int status;
        private final Map<String, List<String>> headers;
        /** While true, reading the body buffers it, so later filters and the listener read it again. */
        private boolean filtering = true;
        private byte[] buffered;
        private InputStream stream;

        ReceiveEvent(SendEvent sendEvent, HttpURLConnection conn, int status) {
            this.sendEvent = sendEvent;
            this.conn = conn;
            this.status = status;
            this.headers = receiveHeaders(conn);
        }

        @Override
        public int getResponseStatusCode() {
            return status;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return headers;
        }

        @Override
        public URL getResponseURL() {
            return conn.getURL();
        }

        @Override
        public InputStreamReader getReader() {
            Charset charset = StandardCharsets.UTF_8;
            String contentType = getContentType();
            if (contentType != null) {
                Matcher matcher = CHARSET.matcher(contentType);
                if (matcher.find() && Charset.isSupported(matcher.group(1))) {
                    charset = Charset.forName(matcher.group(1));
                }
            }
            return new InputStreamReader(getStream(), charset);
        }

        @Override
        public synchronized InputStream getStream() {
            try {
                if (filtering) {
                    if (buffered == null) {
                        buffered = readAll(live());
                    }
                    return new ByteArrayInputStream(buffered);
                }
                if (stream == null) {
                    stream = buffered != null ? new ByteArrayInputStream(buffered) : live();
                }
                return stream;
            } catch (IOException e) {
                throw new IllegalStateException("The response body cannot be read", e);
            }
        }

        @Override
        public String getContentType() {
            return conn.getContentType();
        }

        @Override
        public ISendEvent getSendEvent() {
            return sendEvent;
        }

        @Override
        public IConversationContext getConversationContext() {
            return conversationContext;
        }

        private InputStream live() throws IOException {
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in != null ? in : new ByteArrayInputStream(new byte[0]);
        }

        synchronized void close() {
            try {
                if (stream != null) {
                    stream.close();
                } else if (buffered == null) {
                    live().close();
                }
            } catch (IOException ignored) {
                // the connection is disconnected next
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static final class RequestChain implements IRequestFilterChain {
        private final List<IRequestFilter> filters;
        private final ISendEvent event;
        private int next;

        RequestChain(List<IRequestFilter> filters, ISendEvent event) {
            this.filters = filters;
            this.event = event;
        }

        @Override
        public Object filter() throws IOException {
            return next < filters.size() ? filters.get(next++).filter(event, this) : null;
        }
    }

    private static final class ResponseChain implements IResponseFilterChain {
        private final List<IResponseFilter> filters;
        private final IReceiveEvent event;
        private int next;

        ResponseChain(List<IResponseFilter> filters, IReceiveEvent event) {
            this.filters = filters;
            this.event = event;
        }

        @Override
        public Object filter() throws IOException {
            return next < filters.size() ? filters.get(next++).filter(event, this) : null;
        }
    }
}
