package com.sap.smp.client.httpc.events;

import java.io.OutputStream;

/**
 * The {@code ITransmitEvent} interface gives access to the body of a request
 * while it is being sent.
 */
public interface ITransmitEvent extends IBaseEvent {

    /**
     * Returns the stream the request body is written to.
     * @return The request body stream
     */
    OutputStream getStream();
}
