package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

/**
 * Listener that is notified when the conversation is cancelled from outside.
 */
public interface IExternalCancellationListener {

  void onExternalCancellation(ICancellationEvent event);
}
