/*
 * Parses a multipart HTTP response body into parts and hands each part to subclass callbacks.
 * onResponseReceived sends statuses of 400 and up to onErrorReceived and an empty body to
 * onEmptyBody. Otherwise it reads the body line by line, taking the boundary from the response's
 * content-type headers and pushing any nested multipart boundary onto a stack. For each part it
 * parses the embedded status line, headers and body, then calls onPartReceived. Every path that
 * returns normally ends with a single call to onResponseHandlingFinished.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Class performing parsing of the server's response in the multipart form.
 * It cuts the response into parts and gives user an ability to define custom processing at "per-part" basis.
 * Embedded "multipart" parts are followed through a stack of boundaries, so their depth is not limited.
 * The content of each part is passed to the client as a single string.
 */
public abstract class MultipartResponseFacade implements IResponseListener {

  @Override
  public final void onResponseReceived(IReceiveEvent event) throws IOException {
    InputStream in = event.getStream();
    if (event.getResponseStatusCode() >= 400) {
      onErrorReceived(event);
      onResponseHandlingFinished(event);
    } else {
      BoundedBufferedReader br;
      br = new BoundedBufferedReader(new InputStreamReader(in, "UTF-8"));
      // Peeks one character under a mark, then resets so that character stays in the stream for
      // readLine. read returns -1 only when the body has no characters at all.
      br.mark(1);
      char[] buf = new char[1];
      int bytesRead = br.read(buf);
      br.reset();
      if (bytesRead == -1) { // "no content", just don't start
        onEmptyBody(event);
        onResponseHandlingFinished(event);
        return;
      }
      Stack<String> boundaries = new Stack<String>();
      String closeBoundary = null;
      String s = null;
      // The header map is looked up with the lowercase key "content-type". When several values
      // carry a boundary, each one is pushed, and the last becomes both the current boundary and
      // the source of closeBoundary.
      if (event.getResponseHeaders().get("content-type") == null) {
        throw new IOException("Malformed multipart message: No boundary is specified in response header");
      }
      for (String contentTypeHeader : event.getResponseHeaders().get("content-type")) {
        String boundaryHeader = extractBoundary(contentTypeHeader);
        if (boundaryHeader != null) {
          boundaries.push(boundaryHeader);
          closeBoundary = boundaryHeader + "--";
        }
      }
      if (boundaries.size() == 0) {
        throw new IOException("Malformed multipart message: No boundary is specified in response header");
      }
      // The first line of the body is discarded unchecked; it is taken to be the opening boundary.
      br.readLine();
      while (true) {
        // Records whether this part's headers declared a nested multipart boundary. Only lines
        // starting exactly with "Content-Type: " are examined.
        boolean hadContentType = false;
        while (true) {
          s = br.readLine();
          if ("".equals(s)) {
            break;
          }
          if (s == null) {
            throw new IOException("Malformed multipart message: Unexpected end of content");
          }
          if (s.startsWith("Content-Type: ")) {
            String bh = extractBoundary(s);
            if (bh != null) {
              hadContentType = true;
              boundaries.push(bh);
              closeBoundary = bh + "--";
            }
          }
        }
        // A nested multipart must start with its own boundary line. The nested part's MIME headers
        // are then skipped up to the blank line.
        if (hadContentType) {
          if (!boundaries.peek().equals(br.readLine())) {
            throw new IOException("Malformed multipart message: boundary mismatch");
          }
          while (!"".equals(s = br.readLine())) {
            if (s == null) {
              throw new IOException("Malformed multipart message: Unexpected end of content");
            }
          }
        }
        int httpCode = -1;
        s = br.readLine();
        if (s == null) {
          throw new IOException("Malformed multipart message: Unexpected end of content");
        } else {
          // The part's first line is an HTTP status line whose second space-separated token is the
          // code, so "HTTP/1.1 201 Created" gives 201. A line without a space leaves httpCode at
          // -1.
          String[] firstLineTokens = s.split(" ");
          if (firstLineTokens.length > 1) {
            try {
              httpCode = Integer.parseInt(firstLineTokens[1]);
            } catch (NumberFormatException nfe) {
              throw new IOException("Malformed multipart message: cannot get response code", nfe);
            }
          }
        }
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        String contentType = null;
        while (true) {
          s = br.readLine();
          if ("".equals(s)) {
            break;
          }
          if (s == null) {
            throw new IOException("Malformed multipart message: Unexpected end of content");
          }
          // Lines without ": " are ignored. Values of a repeated header name are collected in
          // order of arrival.
          int ixColon = s.indexOf(": ");
          if (ixColon > -1) {
            String name = s.substring(0, ixColon);
            // The value starts after the colon and its space. For example, "Content-Type: text/plain"
            // gives "text/plain".
            String value = s.substring(ixColon + 2);
            List<String> values = headers.get(name);
            if (values == null) {
              values = new LinkedList<String>();
              headers.put(name, values);
            }
            values.add(value);
            if ("Content-Type".equals(name)) {
              // Parameters are dropped from the content type, so "application/json; charset=utf-8"
              // gives "application/json".
              int ixChar = value.indexOf(';');
              if (ixChar == -1) {
                ixChar = value.length();
              }
              contentType = value.substring(0, ixChar);
            }
          }
        }
        // Body lines are joined without line separators until the current boundary or the close
        // boundary appears. Reaching the end of the stream first is an error.
        StringBuilder body = new StringBuilder();
        while (true) {
          s = br.readLine();
          if (s == null || boundaries.peek().equals(s) || closeBoundary.equals(s)) {
            break;
          }
          body.append(s);
        }
        if (s == null) {
          throw new IOException("Premature end of multipart response");
        }
        onPartReceived(httpCode, contentType, headers, body.toString());
        // Closing a nested multipart pops its boundary, restores the outer close boundary and
        // skips blank lines. s then holds the next line of the outer level, and the check below
        // uses it.
        if (boundaries.size() > 1 && s.equals(closeBoundary)) {
          boundaries.pop();
          closeBoundary = boundaries.peek() + "--";
          do {
            s = br.readLine();
          } while ("".equals(s));
        }
        // The loop ends only on the close boundary of the current level; after a pop, that is the
        // outer level's close boundary.
        if (closeBoundary.equals(s)) {
          break;
        }
      }
      onResponseHandlingFinished(event);
    }
  }

  /**
   * Returns "--" plus the value after " boundary=", up to any ';' and without surrounding quotes. For example, "multipart/mixed;
   * boundary=abc" gives "--abc". A space must come before "boundary=".
   */
  private static String extractBoundary(String s) {
    int ix = s.indexOf(" boundary=");
    if (ix > -1) {
      String b = s.substring(ix + " boundary=".length());
      int ixSemi = b.indexOf(';');
      if (ixSemi > -1) {
        b = b.substring(0, ixSemi);
      }
      b = b.trim();
      if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
        b = b.substring(1, b.length() - 1);
      }
      return "--" + b;
    } else {
      return null;
    }
  }

  /**
   * Called once per part, in body order. httpCode is -1 when the status line had no code, and
   * contentType is null when the part had no Content-Type header.
   */
  protected abstract void onPartReceived(int httpStatusCode, String contentType, Map<String, List<String>> headers, String body);

  protected abstract void onErrorReceived(IReceiveEvent event) throws IOException;

  protected abstract void onEmptyBody(IReceiveEvent event);

  protected abstract void onResponseHandlingFinished(IReceiveEvent event);
}
