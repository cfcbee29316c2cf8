/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): one HTTP request/response exchange, restarted when a response filter asks for it.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

public interface IHttpConversation {

    /** Sets the method; GET when never set or null. */
    void setMethod(HttpMethod method);

    void setFlowListener(IConversationFlowListener listener);

    void setRequestListener(IRequestListener listener);

    void setResponseListener(IResponseListener listener);

    /**
     * Starts the conversation on a background thread and returns at once; the listeners are called
     * on that thread.
     */
    void start();

    /** Cancels the conversation; the flow listener is told through onExternalCancellation. */
    void cancel();
}
