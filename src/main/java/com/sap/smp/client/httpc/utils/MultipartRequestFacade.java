package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a multipart message generator. The parts of the message
 * are supplied one after another by {@link #nextPart()}.
 */
public abstract class MultipartRequestFacade implements IRequestListener {

  /**
   *  "multipart message" type selector.
   * "HttpRequests" type prepares content type header for multipart/mixed message.
   * "FormData" message assumes that only "form-data" parts to be sent. 
   */
  public enum TypeSelector {
    HttpRequests,
    FormData
  };

  /**
   * Indicates the next part in "multipart message" sequence. 
   * <br> 
   * "StartMultipart" corresponds to the "multipart" part. Should be followed by the same number of "FinishMultipart".
   * <br> 
   * "FinishMultipart" corresponds to the end of the current "multipart" part.
   * <br> 
   * "SimpleRequest" corresponds to the whole Http-request.
   * <br> 
   * "PlainText" corresponds to a part having no headers. 
   * <br> 
   * "FormData" corresponds to the "form-data" part.
   */
  public enum PartType {
    StartMultipart,
    FinishMultipart,
    SimpleRequest,
    PlainText,
    FormData
  };

  /**
   * Boundary used at the top level. It must not occur as a line in any part's content.
   */
  private static final String MULTIPART_BOUNDARY = "M1n7R0ncs0l74rc4Fa\'ty0lM0g0770lyan47a\'jEsRaj7a4K0d";

  /**
   * Nested boundaries are the depth followed by this value. For example, depth 2 gives "2" +
   * MULTIPART_BOUNDARY + "__", so each level has its own delimiter.
   */
  private static final String EMBEDDED_MULTIPART_BOUNDARY = MULTIPART_BOUNDARY + "__";

  /**
   * Header name of a simple request whose value is written as the Content-ID header of the part.
   */
  protected static final String CONTENT_ID_TO_MIME = "Content-IDToMIME";


  /**
   * Container for Http-request parameters 
   */
  public static class HttpRequestParameters {

    /**
     * http-method to send http-request
     */
    public HttpMethod method;

    /**
     * URL to be targeted by http-request
     */
    public URL url;

    /**
     * HTTP-headers to be sent with http-request method
     */
    public Map<String, String> headers = new HashMap<String, String>();

    public HttpRequestParameters() {
    }

    /**
     * The headers are copied into this object's own map, and null leaves the map empty.
     */
    public HttpRequestParameters(HttpMethod method, URL url, Map<String, String> headers) {
      this.method = method;
      this.url = url;
      if (headers != null) {
        this.headers.putAll(headers);
      }
    }
  }

  /**
   * Container for Form-data parameters
   */
  public static class FormDataParameters {

    /**
     * HTTP-headers to be sent with part.
     */
    public Map<String, String> headers = new HashMap<String, String>();

    /**
     * Field name member of form-data
     */
    public String fieldName;

    /**
     * Optional field file name member of form-data
     */
    public String fileName;

    public FormDataParameters() {
    }

    /**
     * The given map is kept rather than copied, so later changes to it appear in the part. A null
     * map keeps the default empty map.
     */
    public FormDataParameters(String fieldName, Map<String, String> headers) {
      if (headers != null) {
        this.headers = headers;
      }
      this.fieldName = fieldName;
    }

    public FormDataParameters(String fieldName, String fileName, Map<String, String> headers) {
      if (headers != null) {
        this.headers = headers;
      }
      this.fieldName = fieldName;
      this.fileName = fileName;
    }
  }

  private final TypeSelector type;

  /**
   * Nesting level of embedded multiparts. A value of 0 means the top level.
   */
  private int depth = 0;

  public MultipartRequestFacade(TypeSelector type) {
    this.type = type;
  }

  @Override
  public Object onRequestHeaderSending(ISendEvent event) {
    Map<String, String> headers = event.getRequestHeaders();
    switch (type) {
    case HttpRequests:
      headers.put("Content-Type", "multipart/mixed; boundary=" + MULTIPART_BOUNDARY);
      break;
    case FormData:
      headers.put("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
      break;
    }
    return null;
  }

  @Override
  public final Object onRequestBodySending(ITransmitEvent event) throws IOException {
    OutputStream os = event.getStream();
    // A CRLF is written before the first delimiter, so that delimiter starts on a new line.
    os.write("\r\n".getBytes("UTF-8"));
    onPrepareSending(event);
    PartType type;
    // The loop ends when nextPart() returns null. Every StartMultipart must be matched by a
    // FinishMultipart before that point, otherwise the closing delimiter at the end uses the
    // nested boundary.
    while ((type = nextPart()) != null) {
      switch (type) {
      case StartMultipart:
        // A part not allowed for the selected type throws at once. Anything already written stays
        // in the stream.
        if (this.type == TypeSelector.FormData) {
          throw new IOException("Cannot start embedded multipart request in Form-Data message");
        }
        startMultipart(os);
        break;
      case FinishMultipart:
        if (this.type == TypeSelector.FormData) {
          throw new IOException("Cannot close embedded multipart request in Form-Data message");
        }
        finishMultipart(os);
        break;
      case SimpleRequest: {
        if (this.type == TypeSelector.FormData) {
          throw new IOException("Cannot start HTTP request in Form-Data message");
        }
        writeSeparator(os, false);
        // A fresh parameter object per part keeps values from one part out of the next.
        HttpRequestParameters params = new HttpRequestParameters();
        onSettingSimpleRequestParameters(params);
        writeSimpleRequestHeader(os, params);
        os.write("\r\n".getBytes("UTF-8"));
        onSendingBody(event);
        os.write("\r\n".getBytes("UTF-8"));
        break;
      }
      // Allowed for both types. Unlike the other parts, no CRLF is written after the body.
      case PlainText:
        writeSeparator(os, false);
        os.write("\r\n".getBytes("UTF-8"));
        onSendingBody(event);
        break;
      case FormData: {
        if (this.type == TypeSelector.HttpRequests) {
          throw new IOException("Cannot send Form-Data in multipart HTTP message");
        }
        writeSeparator(os, false);
        FormDataParameters params = new FormDataParameters();
        onSettingFormDataParameters(params);
        writeFormDataHeader(os, params);
        os.write("\r\n".getBytes("UTF-8"));
        onSendingBody(event);
        os.write("\r\n".getBytes("UTF-8"));
        break;
      }
      }
    }
    // Closing delimiter for whatever depth is current at this point.
    writeSeparator(os, true);
    return null;
  }

  /**
   * Returns the next part of the message to be generated and sent
   */
  protected abstract PartType nextPart();

  /**
   * Called at the beginning of the request body prior calling the {@link #onSendingBody(ITransmitEvent)}
   */
  protected void onPrepareSending(ITransmitEvent event) throws IOException {
  }

  /**
   * Called when the contents of the current part must be written.
   */
  protected void onSendingBody(ITransmitEvent event) throws IOException {
  }

  /**
   * Called when the request parameters must be set.
   */
  protected void onSettingSimpleRequestParameters(HttpRequestParameters parameters) {
  }

  /**
   * Called when the parameters of the "form-data" part are to set.
   */
  protected void onSettingFormDataParameters(FormDataParameters parameters) {
  }

  /**
   * The opening delimiter uses the enclosing boundary, so it is written before depth is increased.
   * The header then declares the new nested boundary.
   */
  private void startMultipart(OutputStream os) throws IOException {
    writeSeparator(os, false);
    depth++;
    os.write(("Content-type: multipart/mixed; boundary=" + Integer.toString(depth) + EMBEDDED_MULTIPART_BOUNDARY + "\r\n\r\n").getBytes("UTF-8"));
  }

  /**
   * The closing delimiter uses the nested boundary, so it is written before depth is decreased.
   */
  private void finishMultipart(OutputStream os) throws IOException {
    writeSeparator(os, true);
    depth--;
  }

  private void writeSeparator(OutputStream os, boolean finish) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append("--");
    if (depth == 0) {
      sb.append(MULTIPART_BOUNDARY);
    } else {
      sb.append(Integer.toString(depth));
      sb.append(EMBEDDED_MULTIPART_BOUNDARY);
    }
    if (finish) {
      sb.append("--\r\n");
    } else {
      sb.append("\r\n");
    }
    os.write(sb.toString().getBytes("UTF-8"));
  }

  /**
   * Writes the MIME headers, a blank line, then the embedded request line and headers. method and
   * url must be set, and the URL's file part must be non-empty.
   */
  private static void writeSimpleRequestHeader(OutputStream os, HttpRequestParameters params) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append("Content-type: application/http\r\n");
    sb.append("Content-Transfer-Encoding: binary\r\n");
    if (params.headers.containsKey(CONTENT_ID_TO_MIME)) {
      sb.append("Content-ID");
      sb.append(": ");
      sb.append(params.headers.get(CONTENT_ID_TO_MIME));
      sb.append("\r\n");
    }
    sb.append("\r\n");
    sb.append(params.method.name());
    sb.append(' ');
    sb.append(params.url.getFile().substring(1));
    sb.append(" HTTP/1.1\r\n");
    sb.append("Host: ");
    sb.append(params.url.getHost());
    sb.append("\r\n");
    // CONTENT_ID_TO_MIME is skipped because it was already written as Content-ID. Header order
    // follows the HashMap and is not fixed.
    for (Map.Entry<String, String> entry : params.headers.entrySet()) {
      if (!entry.getKey().equals(CONTENT_ID_TO_MIME)) {
        sb.append(entry.getKey());
        sb.append(": ");
        sb.append(entry.getValue());
        sb.append("\r\n");
      }
    }
    os.write(sb.toString().getBytes("UTF-8"));
  }

  /**
   * fieldName and fileName are written inside quotes as given. A filename is added only when
   * fileName is non-null.
   */
  private static void writeFormDataHeader(OutputStream os, FormDataParameters params) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append("content-disposition: form-data; name=\"");
    sb.append(params.fieldName);
    sb.append("\"");
    if (params.fileName != null) {
      sb.append("; filename=\"");
      sb.append(params.fileName);
      sb.append("\"");
    }
    sb.append("\r\n");
    for (Map.Entry<String, String> entry : params.headers.entrySet()) {
      sb.append(entry.getKey());
      sb.append(": ");
      sb.append(entry.getValue());
      sb.append("\r\n");
    }
    os.write(sb.toString().getBytes("UTF-8"));
  }
}
