package com.sap.smp.client.httpc.listeners;

import java.io.IOException;

/**
 * Listener that is notified when the communication with the host fails.
 */
public interface ICommunicationErrorListener {

  void onCommunicationError(IOException e);
}
