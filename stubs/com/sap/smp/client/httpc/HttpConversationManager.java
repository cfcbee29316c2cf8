/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): creates conversations that send real HTTP requests (java.net) through the request and
 * response filters added here; the cookies the answers set are sent back.
 */
package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IResponseFilter;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpConversationManager {

    /** Conversations run on daemon threads, so a pending one does not keep the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpConversation");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final List<IRequestFilter> requestFilters = new CopyOnWriteArrayList<>();
    private final List<IResponseFilter> responseFilters = new CopyOnWriteArrayList<>();
    /**
     * One cookie jar for the process, as the device has: the cookies of a web sign-in reach every
     * conversation.
     */
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public HttpConversationManager(Context context) {
        this.context = context;
    }

    /** @return a new conversation with the given URL; nothing is sent before its start() */
    public IHttpConversation create(URL url) {
        return new HttpConversation(this, url);
    }

    /** Adds a filter that every request passes, in the order the filters were added. */
    public HttpConversationManager addFilter(IRequestFilter filter) {
        requestFilters.add(filter);
        return this;
    }

    /** Adds a filter that every response passes, in the order the filters were added. */
    public HttpConversationManager addFilter(IResponseFilter filter) {
        responseFilters.add(filter);
        return this;
    }

    List<IRequestFilter> getRequestFilters() {
        return requestFilters;
    }

    List<IResponseFilter> getResponseFilters() {
        return responseFilters;
    }

    ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** @return the Cookie header value for the URL, or null when no cookie applies */
    String cookieHeader(URL url) throws IOException {
        List<String> values = COOKIES.get(toUri(url), Collections.<String, List<String>>emptyMap()).get("Cookie");
        return values == null || values.isEmpty() ? null : String.join("; ", values);
    }

    /** Keeps the cookies a response sets. */
    void storeCookies(URL url, Map<String, List<String>> responseHeaders) throws IOException {
        COOKIES.put(toUri(url), responseHeaders);
    }

    private static URI toUri(URL url) throws IOException {
        try {
            return encoded(url).toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The URL with the characters a URI can't hold (spaces in a $filter, say) percent-encoded, as a device's connection sends it. */
    static URL encoded(URL url) throws IOException {
        StringBuilder text = new StringBuilder();
        for (byte b : url.toString().getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 127 || "\"<>\\^`{|}".indexOf(c) >= 0) {
                text.append(String.format("%%%02X", c));
            } else {
                text.append((char) c);
            }
        }
        return new URL(text.toString());
    }
}
