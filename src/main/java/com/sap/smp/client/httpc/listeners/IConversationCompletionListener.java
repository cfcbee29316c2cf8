package com.sap.smp.client.httpc.listeners;

/**
 * Listener that is notified when the processing of a request has finished, whatever its outcome.
 */
public interface IConversationCompletionListener {

  void onCompletion();
}
