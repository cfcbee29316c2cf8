package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

/**
 * Listener that is notified when the conversation is given up because it was restarted too often.
 */
public interface IMaximumRestartsReachedListener {

  void onMaximumRestartsReached(ICancellationEvent event);
}
