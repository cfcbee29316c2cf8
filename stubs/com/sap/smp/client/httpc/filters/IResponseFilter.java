/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): a filter every response of a conversation manager passes before the response listener.
 */
package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;

public interface IResponseFilter {

    /** Returned by a filter to send the request again (e.g. after answering an authentication challenge). */
    Object RESTART_SIGNAL = new Object() {
        @Override
        public String toString() {
            return "RESTART_SIGNAL";
        }
    };

    /**
     * @return filterChain.filter() to go on, RESTART_SIGNAL to restart the conversation, any other
     * non-null object to cancel it
     */
    Object filter(IReceiveEvent event, IResponseFilterChain filterChain) throws IOException;

    /** @return an object that identifies the filter */
    Object getDescriptor();
}
