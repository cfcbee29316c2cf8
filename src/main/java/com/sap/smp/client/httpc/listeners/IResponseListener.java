package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;

/**
 * Listener that receives the response once the response filters have let it through. The
 * response stream stays open until the listener returns.
 */
public interface IResponseListener {

  void onResponseReceived(IReceiveEvent event) throws IOException;
}
