package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

/**
 * Listener that is notified when the processing of a request is cancelled by a request listener.
 */
public interface ICancellationByRequestListenerListener {

  void onCancellationByRequestListener(ICancellationEvent event);
}
