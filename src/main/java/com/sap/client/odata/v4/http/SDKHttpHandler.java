/*
 * Runs a request through an HttpConversationManager conversation and blocks the calling thread
 * until the status and headers arrive. send() builds the conversation and registers one
 * CommunicationListener for flow, request and response events. It then starts the conversation and
 * waits on sendLatch. On response, the listener fills in status and headers, hands the body over
 * as a stream, releases send() and parks its own thread on closeLatch until the caller calls
 * close() after reading the body. Callback errors go into the shared error field, which send()
 * throws, and the fields hold the state of a single request.
 */
package com.sap.client.odata.v4.http;

import android.content.Context;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.core.UTF8;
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
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * HttpHandler that sends requests to an OData service through an HttpConversationManager.
 */
public class SDKHttpHandler extends HttpHandler {

    private Context context;
    private HttpConversationManager conversationManager;

    private final String logTag = "[SDKHttpHandler] ";
    private final ClientLogger logger;
    /**
     * Read once at construction, so later log-level changes do not affect debug output from this
     * handler.
     */
    private final boolean logDebugEnabled;

    // error holder
    private HttpException error = null;

    // waiter for the response
    private CountDownLatch sendLatch = null;
    /**
     * Set by onResponseReceived and counted down by close(); null when no response callback is
     * waiting to be released.
     */
    private CountDownLatch closeLatch = null;

    /**
     * Constructor.
     * @param context an Android context e.g. an activity.
     * @param conversationManager the HttpConversationManager to be used
     */
    public SDKHttpHandler(Context context, HttpConversationManager conversationManager) {
        this.context = context;
        this.conversationManager = conversationManager;

        logger = Supportability.getInstance().getClientLogger(context, "com.sap.client.odata.v4.http");
        logDebugEnabled = ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel());
    }

    /**
     * Releases the response callback parked in onResponseReceived so the conversation can finish.
     * If no response arrived, or close() already ran, closeLatch is null and only the log line is
     * written.
     */
    @Override
    public void close(HttpRequest request) {

        // clear the tracking mechanisms for the last handled request
        if (null != closeLatch) {
            closeLatch.countDown();
            closeLatch = null;
        }

        if (logDebugEnabled) {
            logger.logDebug(logTag + "V4_CoreFramework Close request. Request URL: " + request.getUrl());
        }
    }

    /**
     * Blocks until the response headers arrive or the conversation completes. On return the
     * request holds the status, the response headers and a stream over the body, and the caller
     * must later call close(). Throws the HttpException recorded by a callback, a bad URL or an
     * interruption.
     */
    @Override
    public void send(HttpRequest request) {

        // Clears the results of an earlier call so that a stale error or status cannot leak into
        // this one.
        this.error = null;
        request.setStatus(0);
        request.setStatusText("");

        try {
            // new URL throws MalformedURLException for an unparseable URL, which is caught below.
            IHttpConversation conversation = conversationManager.create(new URL(request.getUrl()));

            // create the waiter and the desired request
            // no timeout for the requests
            sendLatch = new CountDownLatch(1);

            // set request headers in onRequestHeaderSending

            // set HTTP method
            conversation.setMethod(this.convertHTTPMethod(request.getMethod()));

            // register handling
            CommunicationListener listener = new CommunicationListener(request, sendLatch);
            // One listener object serves all three roles, so the header, body, response and
            // completion callbacks share originalRequest and the same latch.
            conversation.setFlowListener(listener);
            conversation.setRequestListener(listener);
            conversation.setResponseListener(listener);

            // start the request
            conversation.start();

            if (logDebugEnabled) {
                logger.logDebug(logTag + "V4_CoreFramework Start request. Request URL: " + request.getUrl());
            }

            // waiting for response
            sendLatch.await();

        } catch (MalformedURLException e) {
            this.error = HttpException.withMessage(e.getMessage());
        } catch (InterruptedException e) {
            this.error = HttpException.withMessage(e.getMessage());
        }

        // CountDownLatch makes writes to error that a callback made before countDown visible here
        // once await returns.
        if (null != this.error) {
            throw this.error;
        }
    }

    /**
     * Wraps the cause in a RuntimeException and keeps its message; send() throws the result once
     * its wait ends.
     */
    private void createError(Throwable e) {
        error = HttpException.withCauseAndMessage(new RuntimeException(e), e.getMessage());
    }

    /**
     * Matching is exact and case-sensitive, so "get" or any unknown verb yields null, which is
     * passed on to setMethod. A null method string makes the switch throw NullPointerException.
     */
    private HttpMethod convertHTTPMethod(String method) {
        HttpMethod result = null;
        switch (method) {
        case "GET":
            result = HttpMethod.GET;
            break;
        case "POST":
            result = HttpMethod.POST;
            break;
        case "PUT":
            result = HttpMethod.PUT;
            break;
        case "DELETE":
            result = HttpMethod.DELETE;
            break;
        case "OPTIONS":
            result = HttpMethod.OPTIONS;
            break;
        case "HEAD":
            result = HttpMethod.HEAD;
            break;
        case "TRACE":
            result = HttpMethod.TRACE;
            break;
        case "CONNECT":
            result = HttpMethod.CONNECT;
            break;
        case "PATCH":
            result = HttpMethod.PATCH;
            break;
        case "MERGE":
            result = HttpMethod.MERGE;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Receives conversation callbacks on a thread other than the one blocked in send(), and turns
     * them into updates of the HttpRequest and of the outer handler's error and latches.
     */
    private class CommunicationListener implements IConversationFlowListener, IRequestListener, IResponseListener {

        /**
         * Same latch as the outer sendLatch. It is nulled after the first release, so send() is
         * released once, whichever of onResponseReceived or onCompletion runs first.
         */
        private CountDownLatch sendLatch;
        private final HttpRequest originalRequest;

        public CommunicationListener(HttpRequest originalRequest, CountDownLatch sendLatch) {
            this.originalRequest = originalRequest;
            this.sendLatch = sendLatch;
        }

        @Override
        public void onCancellationByRequestFilter(ICancellationEvent event) {
        }

        @Override
        public void onCancellationByRequestListener(ICancellationEvent event) {
        }

        @Override
        public void onCancellationByResponseFilter(ICancellationEvent event) {
        }

        @Override
        public void onExternalCancellation(ICancellationEvent event) {
            // Records an error that send() throws once its wait ends.
            error = HttpException.withMessage("Http communication failed. Maximum restarts reached.");
        }

        @Override
        public void onMaximumRestartsReached(ICancellationEvent event) {
            error = HttpException.withMessage("Http communication failed. Maximum restarts reached.");
        }

        @Override
        public void onCommunicationError(IOException exception) {
            createError(exception);
        }

        /**
         * Releases send() when the conversation ends without onResponseReceived having done so,
         * for example after a communication error.
         */
        @Override
        public void onCompletion() {
            if (sendLatch != null) {
                sendLatch.countDown();
                sendLatch = null;
            }
        }

        @Override
        public Object onRequestHeaderSending(ISendEvent sendEvent) {
            HttpRequest originalRequest = this.originalRequest;

            // Copies every header of the HttpRequest into the outgoing headers by walking the key
            // list by index; a later put for the same key replaces an earlier one.
            for (int i = 0; i < originalRequest.getRequestHeaders().size(); i++) {
                sendEvent.getRequestHeaders().put(originalRequest.getRequestHeaders().keys().get(i),
                        originalRequest.getRequestHeader(originalRequest.getRequestHeaders().keys().get(i)));
            }

            // Logs each header as name:value.
            if (logDebugEnabled) {
                logger.logDebug(logTag + "V4_CoreFramework Request headers:");

                for (int i = 0; i < originalRequest.getRequestHeaders().size(); i++) {
                    sendEvent.getRequestHeaders().put(originalRequest.getRequestHeaders().keys().get(i),
                            originalRequest.getRequestHeader(originalRequest.getRequestHeaders().keys().get(i)));
                    logger.logDebug(logTag + originalRequest.getRequestHeaders().keys().get(i) +":"+ originalRequest.getRequestHeader(originalRequest.getRequestHeaders().keys().get(i)));
                }
            }

            return null;
        }

        /**
         * Writes the first body source that is set, checked in this order: raw bytes, text,
         * ByteStream, CharStream. For example, with both request data and request text set only
         * the data is sent, and with none set nothing is written. Text and char sources go through
         * UTF8.toBinary, and stream sources are read fully and closed.
         */
        @Override
        public Object onRequestBodySending(ITransmitEvent transmitEvent) throws IOException {
            HttpRequest originalRequest = this.originalRequest;

            byte[] requestData = originalRequest.getRequestData();

            if (null != requestData) {
                transmitEvent.getStream().write(requestData);
            } else {
                String requestText = originalRequest.getRequestText();
                if (null != requestText) {
                    transmitEvent.getStream().write(UTF8.toBinary(requestText));
                    // Only the text source is logged.
                    if (logDebugEnabled) {
                        logger.logDebug(logTag + "V4_CoreFramework Request content: " + requestText);
                    }
                } else {
                    ByteStream requestBytes = originalRequest.getRequestBytes();
                    if (null != requestBytes) {
                        transmitEvent.getStream().write(requestBytes.readAndClose());
                    } else {
                        CharStream requestChars = originalRequest.getRequestChars();
                        if (null != requestChars) {
                            transmitEvent.getStream().write(UTF8.toBinary(requestChars.readAndClose()));
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onResponseReceived(IReceiveEvent receiveEvent) throws IOException {
            HttpRequest originalRequest = this.originalRequest;

            originalRequest.setStatus(receiveEvent.getResponseStatusCode());

            // Only the first value of each header is kept: a header received with values ["a",
            // "b"] is stored as "a".
            for (Map.Entry<String, List<String>> entry : receiveEvent.getResponseHeaders().entrySet()) {
                originalRequest.setResponseHeader(entry.getKey(), entry.getValue().get(0));
            }

            originalRequest.setStreamResponse(true);
            // the response stream stays open until close() is called for the request
            originalRequest.setResponseBytes(ByteStream.fromInput(new FilterInputStream(receiveEvent.getStream()) {
                // Closing the wrapper does nothing, so a reader that closes the ByteStream does
                // not close the conversation's stream.
                @Override
                public void close() throws IOException {
                }
            }));

            // The local reference is awaited rather than the field, because close() sets the field
            // to null, possibly before this thread wakes.
            CountDownLatch waitLatch = new CountDownLatch(1);
            closeLatch = waitLatch;

            // Status and headers are set above before this release, so send() returns with them
            // filled in while this callback stays parked.
            if (sendLatch != null) {
                sendLatch.countDown();
                sendLatch = null;
            }

            // An interrupt ends the wait early, and the callback returns as though close() had
            // been called.
            try {
                waitLatch.await();
            } catch (InterruptedException e) {
                // ignore unexpected Thread signaling
            }
        }
    }

}
