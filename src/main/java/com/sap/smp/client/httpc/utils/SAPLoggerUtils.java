package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Helpers that write the details of a conversation to a {@link ClientLogger}.
 */
public final class SAPLoggerUtils {

  private SAPLoggerUtils() {
  }

  /**
   * Logs the status line of a response and, when asked for, its headers and textual body. Nothing
   * is done unless the logger lets the level through. The body is read through the event, which
   * keeps it readable for the filters and the listener that come later.
   * @param event the received response
   * @param logger the logger to write to
   * @param level the level of the messages
   * @param logHeaders whether to log the response headers
   * @param logBody whether to log a textual response body
   */
  public static void logResponseDetails(IReceiveEvent event, ClientLogger logger, ClientLogLevel level,
      boolean logHeaders, boolean logBody) {
    if (logger == null || !level.isEnabled(logger.getLogLevel())) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    sb.append("Response ").append(event.getResponseStatusCode()).append(" from ").append(event.getResponseURL());
    if (logHeaders) {
      for (Map.Entry<String, List<String>> header : event.getResponseHeaders().entrySet()) {
        sb.append("\n").append(header.getKey()).append(": ").append(header.getValue());
      }
    }
    String contentType = event.getContentType();
    if (logBody && contentType != null && (contentType.startsWith("text/") || contentType.contains("json") || contentType.contains("xml"))) {
      try {
        sb.append("\n\n").append(IReceiveEvent.Util.getResponseBody(event.getReader()));
      } catch (IOException e) {
        sb.append("\n\n(body not readable: ").append(e.getMessage()).append(")");
      }
    }
    logger.log(level, sb.toString());
  }
}
