package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;

import java.io.IOException;

/**
 * Listener that takes part in sending a request: first its headers, then its body.
 * A non-null return value cancels the conversation.
 */
public interface IRequestListener {

  Object onRequestHeaderSending(ISendEvent event);

  Object onRequestBodySending(ITransmitEvent event) throws IOException;
}
