/*
 * Stand-in for the HTTP conversation library of the mobile SDK (outside code, not in the first
 * commit): a filter every request of a conversation manager passes before it is sent.
 */
package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.ISendEvent;

import java.io.IOException;

public interface IRequestFilter {

    /**
     * Works on the request (e.g. adds headers to event.getRequestHeaders()).
     * @return filterChain.filter() to go on, any other non-null object to cancel the conversation
     */
    Object filter(ISendEvent event, IRequestFilterChain filterChain) throws IOException;

    /** @return an object that identifies the filter */
    Object getDescriptor();
}
